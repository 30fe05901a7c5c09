/*
 * Mutable holder for one tracking event: a timestamp, category, action, label, numeric value and
 * session. Each can be set through plain setters or through the nested Builder, which fills a
 * single instance by chained calls.
 */
package cn.sydania.ads.gtch.google.com.playmadsdk.Model.Data;

/**
 * Tracking data model template.
 */
public class ActionEvent {
    /**
     * 事件发生时间
     */
    private String timestamp;
    /**
     * 事件所属性分类
     */
    private String category;
    /**
     * 事件行为
     */
    private String action;
    /**
     * 事件子分类
     */
    private String label;
    /**
     * 事件给予的赋值
     */
    private Number value;
    /**
     * Session identifier, which the builder sets with setSession rather than with a bare name like
     * the other fields.
     */
    private String session;

    public String getAction() {
        return action;
    }

    public String getCategory() {
        return category;
    }

    public String getLabel() {
        return label;
    }

    public String getSession() {
        return session;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Any Number subclass is kept as given, so integer and decimal values share this field; it is
     * null until set.
     */
    public Number getValue() {
        return value;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setValue(Number value) {
        this.value = value;
    }

    public static final class Builder {
        /**
         * Created once in the constructor; every chained call writes into this same instance.
         */
        ActionEvent actionEvent;

        public Builder() {
            actionEvent = new ActionEvent();
        }

        public Builder action(String str){
            actionEvent.setAction(str);
            return this;
        }

        /**
         * Returns the builder's instance itself, not a copy, so builder calls made after build
         * still change the returned event, and calling build twice gives the same object.
         */
        public ActionEvent build() {
            return actionEvent;
        }

        public Builder category(String str) {
            actionEvent.setCategory(str);
            return this;
        }

        public Builder label(String str) {
            actionEvent.setLabel(str);
            return this;
        }

        public Builder setSession(String str) {
            actionEvent.setSession(str);
            return this;
        }

        public Builder timestamp(String str) {
            actionEvent.setTimestamp(str);
            return this;
        }

        public Builder value(Number number) {
            actionEvent.setValue(number);
            return this;
        }
    }
}
