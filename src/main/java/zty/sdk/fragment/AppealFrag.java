/*
 * Shows the account appeal web page in portrait and an ImageView in its place in landscape, and
 * lets the page ask the app for photos. Page script calls AppealJs.getImage, which checks the
 * camera permission, requesting it and retrying through the handler once granted, then opens the
 * image grid. onActivityResult shrinks each chosen image, encodes it as Base64, joins the results
 * and passes the string to the page's jsNoParam function. The origin code from handleMessage
 * decides where the back key and the page's exit link lead.
 */
package zty.sdk.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import zty.sdk.activity.LoginActivity;
import zty.sdk.appealimage.CropImageView;
import zty.sdk.appealimage.ImageGridActivity;
import zty.sdk.appealimage.ImageItem;
import zty.sdk.appealimage.ImagePicker;
import zty.sdk.appealimage.UILImageLoader;
import zty.sdk.utils.AndroidBug5497Workaround;
import zty.sdk.utils.Helper;
import zty.sdk.utils.Util_G;

@SuppressLint("SetJavaScriptEnabled")
public class AppealFrag extends BaseFragment implements LoginActivity.LKeyListener, ImagePicker.OnImageSelectedListener {
    WebView web_appeal;
    ProgressBar pb_appeal;
    List<String> datas = new ArrayList<String>();
    ImageView img_appeal;
    private int comeFrom;

    /**
     * Bridge exposed to page script; getImage returns an empty string at once, so the page
     * receives the images later through jsNoParam, not from this return value.
     */
    private final class Appeal {
        @JavascriptInterface
        public String getImage() {
            Util_G.debug("账号申诉获取图片");
            getPhoto();
            return "";
        }
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, and the bitmap it returns is
     * null. The second decodes with a whole-number sample size that scales the longer side toward
     * 480 wide or 800 tall.
     */
    private Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;//同一高度时,设置一个屏幕最合适的高度(不希望超过屏幕)
        float ww = 480f;//同一宽度时,设置一个屏幕最合适的宽度(不希望超过屏幕)
        int be = 1;

        // For 1920x1080, w > h and w > 480 gives be = 1920/480 = 4, about 480x270. For 1080x1920,
        // be = 1920/800 = 2, about 540x960. Square images and ones within bounds keep be = 1.
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) {
            be = 1;
        }
        // The decoder rounds the sample size down to a power of two, so be = 3 decodes at half
        // size.
        newOpts.inSampleSize = be;
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;

        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        return bitmap;
    }

    private void getPhoto() {
        //判断权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the one onRequestPermissionsResult checks; if the permission is
            // denied, nothing further happens.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);//结果回到onRequestPermissionsResult
            return;
        }

        openAlbum();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The retry goes through the handler as what 100 with arg1 23. Since 100 is not below 100,
        // handleMessage leaves comeFrom alone and only calls getPhoto again, which now passes the
        // check.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Message msg = handler.obtainMessage(IMAGE_PICKER);
            msg.arg1 = 23;//重新检查权限
            handler.sendMessage(msg);
        }
    }

    /**
     * Only origin code 1 leads anywhere, back to ContactusFrag; for other codes the back key and
     * the exit link leave this page shown.
     */
    private void goback() {
        if (comeFrom == 1) {
            startFragment(new ContactusFrag());
        }
    }

    /**
     * PNG is lossless, so the quality argument 40 has no effect. NO_WRAP keeps the Base64 text on
     * one line so it fits inside a JavaScript string literal.
     */
    public static String imageToBase64(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 40, bos);
        byte[] bytes = bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private void init() {
        pb_appeal = findViewById(Helper.getResId(activity, "pb_appeal"));
        pb_appeal.setMax(100);
        web_appeal = findViewById(Helper.getResId(activity, "web_appeal"));
        img_appeal = findViewById(Helper.getResId(activity, "img_appeal"));
    }

    private void initData() {
        web_appeal.getSettings().setSupportZoom(true);// 支持缩放
        web_appeal.getSettings().setBuiltInZoomControls(true);// 设置出现缩放工具(漂浮)
        web_appeal.getSettings().setJavaScriptEnabled(true);
        //取得地址
        String url = "http://game.gamesdk.example/userAppeal/appealMsg.html?packetId=" + sdk.packetId;

        // The URL carries the GameSDK packetId, cached in onAttach, as a query parameter.
        web_appeal.loadUrl(url);
        web_appeal.setWebChromeClient(new WebChromeClient() {

        });
        web_appeal.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //判断是否为退出申诉的链接
                if (url.contains("appeal://")) {
                    goback();
                } else if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost())) {
                    view.loadUrl(url);
                } else {
                    try {//站外链接交给系统打开,不在带AppealJs的页面里加载
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });

        // Registers the bridge under the name AppealJs, which page script uses to call getImage.
        web_appeal.addJavascriptInterface(new Appeal(), "AppealJs"); //h5调app
    }

    //====图库选择start===
    ImagePicker imagePicker;
    /**
     * Used as the request code for the image grid and as the what of the permission retry message;
     * being 100, it never counts as an origin code.
     */
    public static final int IMAGE_PICKER = 100;

    /**
     * Configures the shared ImagePicker through a local reference; the imagePicker field is
     * assigned separately in onActivityCreated.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new UILImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(9);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }

    private void initUniversalImageLoader() {
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(activity);
        ImageLoader.getInstance().init(config);
    }

    private void openAlbum() {
        Intent intent = new Intent(activity, ImageGridActivity.class);
        startActivityForResult(intent, IMAGE_PICKER);
    }
//====图库选择end===

    @Override
    public boolean handleMessage(Message msg) {
        // Two independent checks: what below 100 sets the origin code, and arg1 23 re-runs the
        // permission check, but only while the fragment is still added.
        if (msg.what < 100) {
            comeFrom = msg.what;
        }
        if (msg.arg1 == 23 && isAdded()) {//判断权限
            getPhoto();
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AndroidBug5497Workaround.assistActivity(activity);//适配软键盘弹出
        init();
        int ori;
        // Landscape hides the page and its progress bar, shows the image and does not load the
        // page. Portrait hides the image and loads the page. Any other orientation value still
        // loads the page but leaves the image visible.
        if ((ori = getResources().getConfiguration().orientation) == Configuration.ORIENTATION_LANDSCAPE) {
            pb_appeal.setVisibility(View.GONE);
            web_appeal.setVisibility(View.GONE);
            img_appeal.setVisibility(View.VISIBLE);
        } else {
            if (ori == Configuration.ORIENTATION_PORTRAIT) {
                img_appeal.setVisibility(View.GONE);
            }
            initData();
        }
        // Picker setup runs in both orientations, and this fragment registers as the listener only
        // after clear() on the shared instance.
        initUniversalImageLoader();
        initImagePicker();
        imagePicker = ImagePicker.getInstance();
        imagePicker.clear();
        imagePicker.addOnImageSelectedListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result equal to the grid's RESULT_CODE_ITEMS with data present is handled here,
        // whatever the request code.
        if (resultCode == ImageGridActivity.RESULT_CODE_ITEMS && data != null) {
            Util_G.debug("是否发送原图===" + data.getBooleanExtra("isOrigin", false));
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            Util_G.debug("共有---->" + images.size() + "----<张图片");
            String finalStr = "";
            for (ImageItem i : images) {
                Util_G.debug("每张图片的路径为：" + i.path);
                Bitmap bitmap = compressImageFromFile(i.path);
                String bitStr = imageToBase64(bitmap);
                // The first image starts the string and each later one follows an @mz@ separator,
                // so images A, B, C become A@mz@B@mz@C.
                if (finalStr.equals("")) {
                    finalStr = bitStr;
                    continue;
                }
                finalStr += "@mz@" + bitStr;
            }
            //把这个字节流返回给WebView
            Util_G.debug("图片base64的字节流=====" + finalStr);
            // The joined text is passed as a single-quoted argument. Base64 output has no quotes
            // or line breaks, so the literal stays intact.
            web_appeal.loadUrl("javascript:jsNoParam('" + finalStr + "')");
        }
    }

    @Override
    public void onImageSelected(int position, ImageItem item, boolean isAdd) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {//横竖屏切换
        super.onConfigurationChanged(newConfig);

        int ori;
        if ((ori = getResources().getConfiguration().orientation) == Configuration.ORIENTATION_LANDSCAPE) {
            pb_appeal.setVisibility(View.GONE);
            web_appeal.setVisibility(View.GONE);
            img_appeal.setVisibility(View.VISIBLE);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            // The bar is shown again even if an earlier load had already finished and hidden it.
            pb_appeal.setVisibility(View.VISIBLE);
            web_appeal.setVisibility(View.VISIBLE);
            img_appeal.setVisibility(View.GONE);
            if (web_appeal.getUrl() == null) {//横屏进入时页面尚未加载
                initData();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity, "appeal_text"), container, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history and consumes the key. Only with no history left
        // does it call goback, after which false is returned whether or not a fragment was
        // started.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            if (web_appeal.canGoBack()) {
                web_appeal.goBack();
                return true;
            }
            goback();
        }
        return false;
    }
}
