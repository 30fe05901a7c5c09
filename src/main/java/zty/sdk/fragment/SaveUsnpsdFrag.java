/*
 * Draws the account name and password into an off-screen view, saves it as a PNG image on external
 * storage and shows a toast when the save worked. onActivityCreated fills the text first, then
 * captures the view, then shows the toast, because the capture needs the text in place and the
 * toast reads the result. The back key shows the same toast again.
 */
package zty.sdk.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import zty.sdk.activity.LoginActivity;
import zty.sdk.utils.Helper;
import zty.sdk.utils.Util_G;

public class SaveUsnpsdFrag extends BaseFragment implements LoginActivity.LKeyListener {
	private View saveView;
	private ImageView img_mz_logo;
	/**
	 * Holds the result of PNG compression and stays false if no bitmap was made or writing threw.
	 */
	private boolean saved;

	private void showNamePwd() {
		img_mz_logo = findViewById(Helper.getResId(activity,
				"img_mz_logo"));
		img_mz_logo.setVisibility(View.GONE);
		TextView txt_save_account = findViewById(Helper.getResId(
				activity, "txt_save_account"));
		TextView txt_save_pwd = findViewById(Helper.getResId(
				activity, "txt_save_pwd"));
		String accountString = "";
		// A non-empty update_username is shown in place of the original usn.
		if (sdk.account.getUpdate_username() != null
				&& !sdk.account.getUpdate_username().equals("")) {
			accountString = sdk.account.getUpdate_username();
		} else {
			accountString = sdk.account.getUsn();
		}
		txt_save_account.setText(accountString);
		// 密码
		txt_save_pwd.setText(sdk.info.getPsdStr());
	}

	private void savePicture() {
		saveView.setDrawingCacheEnabled(true);// 启动View的绘制缓存
		Bitmap bitmap = null;
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// With top at 0, the crop below keeps the full measured height.
		int top = 0;
		if (saveView != null) {
			// Measuring with UNSPECIFIED and laying out by hand gives the view its natural content
			// size even though it is GONE and was never laid out on screen.
			saveView.measure(View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
					.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

			saveView.layout(0, 0, saveView.getMeasuredWidth(),
					saveView.getMeasuredHeight());
			saveView.buildDrawingCache();
			bitmap = saveView.getDrawingCache();
		}
		if (bitmap != null) {
			// Copies the cache region before destroyDrawingCache releases the cache, so
			// compression works on a bitmap the view no longer owns.
			bitmap = Bitmap.createBitmap(bitmap, 0, top,
					saveView.getMeasuredWidth(), saveView.getMeasuredHeight()
							- top);
			saveView.destroyDrawingCache();// 销毁View的绘制缓存
		}
		if (bitmap != null) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
			Date curDate = new Date(System.currentTimeMillis());
			String date = formatter.format(curDate);
			// The name has one-second resolution, so two saves in the same second write to the
			// same file.
			String fileName = "/sdcard/" + date + ".png";
			Util_G.debug("--------------------" + fileName);
			
			try {
				FileOutputStream fos = new FileOutputStream(fileName);
				// saved takes the compress result; if the stream or the compression throws, the
				// catch leaves it unchanged.
				saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
				// The media scanner broadcast lets gallery apps pick up the new image.
				getActivity().sendBroadcast( new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" +
						fileName)));
				Util_G.debug("file" + fileName + "outputdone.");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void toastSaved() {
		if (saved) {
			sdk.makeToast(getResources().getString(Helper.getResStr(activity, "save_usn_psd")));
		}
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		saveView = inflater.inflate(Helper.getLayoutId(activity, "save_usn_psd"),
				container, false);
		// Kept hidden so the credentials are rendered only into the saved image, never on screen.
		saveView.setVisibility(View.GONE);
		return saveView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showNamePwd();
		savePicture();
		toastSaved();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			toastSaved();
		}
		// Returning false lets the activity carry on with its own back handling after the toast.
		return false;
	}

}
