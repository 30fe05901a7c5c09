package zty.sdk.listener;

/** Pay-way answer: onSimpleCallSuccess gets a zty.sdk.model.PayPreMessage. */
public interface UserAccountListener extends SimpleListener {
}
