/*
 * Shows an in-game message centre: an orientation-specific layout with header buttons, a VIP
 * badge, an unread-message count and a WebView page that talks to Java through the "ContactJs"
 * bridge. The page can read account data and ask for a gallery image or a camera photo. The chosen
 * file goes to ProcessActivity, whose output path is read in onActivityResult. onResume then
 * Base64-encodes the image and uploads it on a background thread, reporting back to the page
 * through javascript:updateMsg(1) or updateMsg(2). A message handled before display sets comeFrom,
 * which decides where the back actions go.
 */
package zty.sdk.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import zty.sdk.activity.LoginActivity;
import zty.sdk.game.GameSDK;
import zty.sdk.listener.UnreadNewsListener;
import zty.sdk.model.ImagePath;
import zty.sdk.model.QuestionInfo;
import zty.sdk.model.UnreadNewsInfo;
import zty.sdk.paeser.NewsRows;
import zty.sdk.photo.ProcessActivity;
import zty.sdk.utils.DialogUtil;
import zty.sdk.utils.Helper;
import zty.sdk.utils.ImageManager;
import zty.sdk.utils.ShowVipUtil;
import zty.sdk.utils.Util_G;

/**
 * Implements LoginActivity.LKeyListener so the hosting activity can forward key presses to
 * onKeyDown.
 */
public class NewsCenterFrag extends BaseFragment implements View.OnClickListener, LoginActivity.LKeyListener{

        //webview
    private WebView web_news;
    /**
     * Its maximum is set to 100 in initView to match the 0–100 values WebChromeClient reports; it
     * is hidden once progress reaches 100.
     */
    ProgressBar pb;
    private final int IMAGE_OPEN = 1;//打开图片标记
    /**
     * GET_DATA is reused both as the ProcessActivity request code and as the camera permission
     * request code; the two are told apart only by which callback receives them.
     */
    private final int GET_DATA = 2;//从相册获取图片
    private final int TAKE_PHOTO = 3;//拍照
    /**
     * Set in onActivityResult after ProcessActivity returns, then consumed and cleared in
     * onResume, so a non-empty value means exactly one upload is pending.
     */
    private String pathImage;
    /**
     * File path of the camera output, handed to ProcessActivity after a photo is taken.
     */
    private String pathTakePhoto;
    private Uri imageUri;//拍照获取到的uri
    /**
     * Receives one map per uploaded image (bitmap under "itemImage", path under "pathImage"); it
     * is only ever appended to.
     */
    private ArrayList<HashMap<String, Object>> imageItem;
    /**
     * Base64 PNG of the most recent image; submitNews reads it from its worker thread.
     */
    private String imageurl = "";
    /**
     * Id passed in by the page through picture or takePhoto and sent along with the image so the
     * server can attach it.
     */
    private String webId;//网页id

    //点击的位置判断
    private int comeFrom;

    private TextView txt_exit;

    private ImageView img_back;//返回按钮图片
    private LinearLayout lin_back;

    private ImageView img_vip;//用户vip
    private ImageView img_userimage;

    private LinearLayout lin_smrz;
    private ImageView img_smrz;
    private TextView txt_smrz;

    private LinearLayout lin_lb;
    private ImageView img_lb;
    private TextView txt_lb;

    private LinearLayout lin_xx;
    private ImageView img_xx;
    private TextView txt_xx;

    /**
     * Stays hidden unless showNews receives a non-zero unread total.
     */
    private TextView txt_news_num;//未读消息个数

    //发送消息
    private void submitNews(){
        // Runs the upload off the main thread; every WebView call and toast is posted back through
        // handler because those must run on the UI thread.
        new Thread(){
            @Override
            public void run() {
                Object resultMsg = ImageManager.setNewsImgByStr(imageurl,webId);
                Util_G.debug("-------------"+resultMsg);
                try{
                    // A null resultMsg makes toString throw, which lands in the catch below and
                    // reports failure, just like a parse error does.
                    final QuestionInfo qi = JSON.parseObject(resultMsg.toString(),QuestionInfo.class);
                    if (qi!=null){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Success requires ret to be the exact string "true"; clearing
                                // sdk.imagePaths also removes the null placeholder initData may
                                // have added.
                                if (qi.getRet().equals("true")){
                                    sdk.imagePaths.clear();
                                    sdk.makeToast("发送成功");
                                    web_news.loadUrl("javascript:updateMsg(1)");
                                }else{
                                    sdk.makeToast("图片上传失败");
                                    web_news.loadUrl("javascript:updateMsg(2)");
                                }
                            }
                        });
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sdk.makeToast("图片上传失败");
                            web_news.loadUrl("javascript:updateMsg(2)");
                        }
                    });

                }
            }
        }.start();
    }

    /**
     * bitmap转换成base64字符串
     * @param bm
     * @return
     */
    private String bitmaptoString(Bitmap bm){
        String string = null;

        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG,100,bStream);
        byte[] bytes = bStream.toByteArray();
        //转换为字符串
        string= Base64.encodeToString(bytes,Base64.DEFAULT);

        return string;
    }

    /**
     * 返回的方法
     */
    private void goback(){
        // comeFrom 3 leads to BuoyFrag, 2 to PackectFrag and 4–8 to the other buoy screens. Any
        // other value returns without navigating, so back does nothing if no origin message
        // arrived.
        Util_G.debug("------------------"+comeFrom);
        BaseFragment fragment = null;
        if (comeFrom==3){
            fragment = new BuoyFrag();
        }else if (comeFrom==2){
            fragment = new PackectFrag();
        }else if (comeFrom==4){
            fragment = new BuoyChangePsdFrag();
        }else if (comeFrom==5){
            fragment = new BuoyMZPayFrag();
        }else if (comeFrom==6){
            fragment = new BuoyBindFrag();
        }else if (comeFrom==7){
            fragment = new BuoyUpgradeFrag();
        }else if (comeFrom==8){
            fragment = new BuoyAgreementFrag();
        }else {
            return;
        }
        startFragment(fragment);
    }

    private void initData(){
        imageItem = new ArrayList<>();
        // Guarantees sdk.imagePaths is never empty, seeding it with a null entry when nothing is
        // queued.
        if (sdk.imagePaths.size()==0){
            sdk.imagePaths.add(null);
        }

        // JavaScript must be enabled both for the ContactJs bridge and for the updateMsg calls
        // submitNews makes.
        web_news.getSettings().setJavaScriptEnabled(true);
        web_news.getSettings().setSupportZoom(true);//设置是否支持缩放
        web_news.getSettings().setBuiltInZoomControls(true);//设置是否使用内置的缩放控件
        web_news.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        String url = "http://game.example/htmlsupport/androidH5/online.html";
        web_news.loadUrl(url);//加载网页
        web_news.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                web_news.loadUrl("");
                Util_G.debug(errorCode);
                // Only a host lookup failure, the usual sign of no network, produces the retry
                // toast; other errors are just logged.
                if (errorCode==WebViewClient.ERROR_HOST_LOOKUP){
                    Util_G.debug("没有网络啦..");
                    sdk.makeToast("请连接网络后重试");
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("usfun://")){
                    Util_G.debug("--------------"+url);
                    BuoyFrag buoyFrag = new BuoyFrag();
                    buoyFrag.handler.sendEmptyMessage(23);
                    startFragment(buoyFrag);
                    view.loadUrl(url);
                    return true;
                }else if ((url.startsWith("http:")||url.startsWith("https:"))
                        && TextUtils.equals(Uri.parse(url).getHost(),Uri.parse(view.getUrl()).getHost())){
                    view.loadUrl(url);
                    return true;
                }else {//站外链接和其他协议交给系统打开
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    try {
                        startActivity(intent);
                    }catch (ActivityNotFoundException e){
                        e.printStackTrace();
                    }
                    return true;
                }
            }
        });

        WebChromeClient wcc = new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb.setProgress(newProgress);
                if (newProgress==100){
                    pb.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        };
        web_news.setWebChromeClient(wcc);

        // Page scripts reach the Contact methods as ContactJs.<method>().
        web_news.addJavascriptInterface(new Contact(),"ContactJs");

    }

    private final class Contact{

        @JavascriptInterface
        public String getAccountId() {
            return sdk.account.getUserid();
        }

        @JavascriptInterface
        public String getGameId() {
            return sdk.gameId;

        }

        @JavascriptInterface
        public String getUserIcon() {
            // Returns a fixed path string rather than anything from the account.
            return "/res/drawable/float_dark.png";
        }

        @JavascriptInterface
        public String getUsername() {
            return sdk.account.getUsn();
        }

        @JavascriptInterface
        public void picture(String webId) {
            Util_G.debug("-----------"+webId);
            Util_G.debug("-----------获取图片");
            NewsCenterFrag.this.webId = webId;
            Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intentFromGallery, IMAGE_OPEN);
        }

        @JavascriptInterface
        public void takePhoto(String webId) {
            // If the probe fails, the CAMERA permission is requested and a dialog offers to open
            // app settings. The photo is not taken automatically afterwards, so the page must call
            // takePhoto again.
            if (cameraIsCanUse()){
                Util_G.debug("-----------通过权限获取到了相机");
                openCamera(webId);
            }else {
                Util_G.debug("-----------用户没有给予相机权限");
                NewsCenterFrag.this.requestPermissions(new String[]{"android.permission.CAMERA"},GET_DATA);
                DialogUtil.DialogCallBack[] callBacks = getCallBacks();
                DialogUtil.showNormalDialog(NewsCenterFrag.this.activity,getResources().
                        getString(Helper.getResStr(NewsCenterFrag.this.activity, "camera_dialog_notice_str"))
                        , callBacks, 4);
            }
        }

        /**
         * * 判断摄像头是否可用
         * @return true是可用
         */
        public boolean cameraIsCanUse() {
            // Any exception while opening the camera or round-tripping its parameters (no
            // permission, camera busy, no camera) yields false. The camera is released in both
            // cases so the real capture can open it later.
            boolean isCanUse = true;
            Camera mCamera = null;
            try {
                mCamera = Camera.open();
                Camera.Parameters mParameters;
                mParameters = mCamera.getParameters();
                mCamera.setParameters(mParameters);
            } catch (Exception e) {
                isCanUse = false;
            }

            if(mCamera != null) {
                try {
                    mCamera.release();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed release still returns the probe outcome instead of throwing.
                    return isCanUse;
                }
            }
            return isCanUse;
        }

        /**
         * 打开系统相机
         * @param webId
         */
        private void openCamera(String webId) {
            // Saves to a fixed file name in the external storage root, deleting any old copy and
            // creating an empty one so the capture writes a fresh file; failures here are only
            // logged.
            NewsCenterFrag.this.webId = webId;
            //用于保存照片的文件夹
            File file = new File(Environment.getExternalStorageDirectory(), "suishoupai_image.jpg");
            pathTakePhoto = file.toString();
            try {
                if (file.exists()) {//删除文件名相同的文件
                    file.delete();
                }
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageUri = Uri.fromFile(file);//拍摄照片获取到的uri
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 打开系统相机
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, TAKE_PHOTO);
        }

        @JavascriptInterface
        public void mzBack() {
            // Goes to BuoyFrag no matter what comeFrom holds.
            startFragment(new BuoyFrag());
        }
    }

    /**
     * 申请权限后的回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Util_G.debug("666");
        // For GET_DATA this only logs whether the camera was granted; nothing is opened here.
        switch (requestCode) {
            case GET_DATA:
                Util_G.debug(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED?"111111":"222222");
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 获取权限弹窗，返回到设置界面
     * @return
     */
    private DialogUtil.DialogCallBack[] getCallBacks() {
        // Index 0 is the confirm action and index 1 a cancel that does nothing, the order
        // DialogUtil.showNormalDialog receives.
        DialogUtil.DialogCallBack[] callBacks = new DialogUtil.DialogCallBack[2];
        DialogUtil.DialogCallBack confirm = new DialogUtil.DialogCallBack() {
            @Override
            public void callBack() {
                Intent getReturn = new Intent();
                getReturn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // GINGERBREAD and newer open the app's details screen with a package: Uri; FROYO
                // and older use the explicit settings component with the package name as an extra.
                // NEW_TASK is added because the intent is started from the dialog callback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    getReturn.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    getReturn.setData(Uri.fromParts("package", activity.getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    getReturn.setAction(Intent.ACTION_VIEW);
                    getReturn.setClassName("com.android.settings", "com.android.setting" +
                            ".InstalledAppDetails");
                    getReturn.putExtra("com.android.settings.ApplicationPkgName", activity
                            .getPackageName());
                }
                startActivity(getReturn);
            }
        };
        callBacks[0] = confirm;
        DialogUtil.DialogCallBack cancel = new DialogUtil.DialogCallBack() {
            @Override
            public void callBack() {

            }
        };
        callBacks[1] = cancel;
        return callBacks;
    }

    /**
     * 显示未读信息
     */
    private void showNews(){
        txt_news_num = findViewById(Helper.getResId(activity,"txt_news_num"));
        // Shows the total of the two unread counters, service_sum plus sum; for example 2 + 3
        // displays "5", while 0 leaves the badge hidden. A failed request or ret=false shows the
        // server message as a toast.
        sdk.selUnreadNews(sdk.account.getUserid(), sdk.account.getUsn(), new UnreadNewsListener() {
            @Override
            public void UnreadNewsError(int errCode, String msg) {
                sdk.makeToast(msg);
            }

            @Override
            public void UnreadNewsSucc(UnreadNewsInfo info) {
                if (info.isRet()){
                    // rows is turned back into a string and parsed again to map it onto NewsRows.
                    NewsRows nr = JSON.parseObject(info.getRows().toString(),NewsRows.class);
                    Util_G.debug(nr.getService_sum());
                    Util_G.debug(nr.getSum());
                    int num = nr.getService_sum()+nr.getSum();
                    Util_G.debug(num);
                    if (num!=0){
                        txt_news_num.setVisibility(View.VISIBLE);
                        txt_news_num.setText(String.valueOf(num));
                    }
                }else {
                    sdk.makeToast(info.getMsg());
                }
            }
        },activity);
    }

    /**
     * Must run before showVip and initData, which use img_vip, web_news and pb found here;
     * resource ids are looked up by name so both layouts need the same ids.
     */
    private void initView(){//关闭
        txt_exit = findViewById(Helper.getResId(activity,"txt_exit"));
        txt_exit.setOnClickListener(this);
        //网页
        web_news = findViewById(Helper.getResId(activity,"web_news"));
        pb = findViewById(Helper.getResId(activity,"pb"));
        pb.setMax(100);
        img_vip = findViewById(Helper.getResId(activity,"img_vip"));//用户vip
        //屏蔽消息
        lin_lb = findViewById(Helper.getResId(activity,"lin_lb"));
        img_lb = findViewById(Helper.getResId(activity,"img_lb"));
        txt_lb = findViewById(Helper.getResId(activity,"txt_lb"));
        //系统消息
        lin_xx = findViewById(Helper.getResId(activity,"lin_xx"));
        img_xx = findViewById(Helper.getResId(activity,"img_xx"));
        txt_xx = findViewById(Helper.getResId(activity,"txt_xx"));
        //实名认证
        lin_smrz = findViewById(Helper.getResId(activity,"lin_smrz"));
        img_smrz = findViewById(Helper.getResId(activity,"img_smrz"));
        txt_smrz = findViewById(Helper.getResId(activity,"txt_smrz"));

        img_back= findViewById(Helper.getResId(activity,"img_back"));
        lin_back = findViewById(Helper.getResId(activity,"lin_back"));
        img_userimage = findViewById(Helper.getResId(activity,"img_userimage"));
        //头像点击
        img_userimage.setOnClickListener(this);
        //返回
        img_back.setOnClickListener(this);
        lin_back.setOnClickListener(this);
        //实名认证
        img_smrz.setOnClickListener(this);
        //屏蔽过滤
        img_lb.setOnClickListener(this);
        //系统消息
        img_xx.setOnClickListener(this);

        txt_smrz.setOnClickListener(this);
        txt_lb.setOnClickListener(this);
        txt_xx.setOnClickListener(this);

        lin_smrz.setOnClickListener(this);
        lin_lb.setOnClickListener(this);
        lin_xx.setOnClickListener(this);
    }

    //显示VIP
    private void showVip(){
         // isauto 0 and 1 choose between two ShowVipUtil badge styles; any other value leaves
         // img_vip unchanged.
         if (sdk.account.getIsauto()==0) {
            ShowVipUtil.zsvip_level(sdk.account.getVip_level(), activity, img_vip);
        }
        if (sdk.account.getIsauto()==1){
            ShowVipUtil.fzsvip_level(sdk.account.getVip_level(), activity, img_vip);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Values below 100 are taken as the origin code; every message still goes on to the base
        // handler.
        if (msg.what<100){
            comeFrom = msg.what;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View view=null;
        // Landscape uses "news_center" and any other orientation "news_center_port".
        if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            view = inflater.inflate(Helper.getLayoutId(activity, "news_center"), container, false);

        }else {
            view = inflater.inflate(Helper.getLayoutId(activity, "news_center_port"), container, false);
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sdk = GameSDK.getOkInstance();
        // Without a GameSDK instance the views are never wired and the page never loads.
        if (sdk == null) {
            return;

        }
        initView();//初始化控件
        showVip();//显示VIP
        showNews();
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery pick: a content Uri with an authority is resolved to a file path through the
        // DATA column, otherwise the Uri path is used directly. Either way the path goes to
        // ProcessActivity under GET_DATA.
        if (resultCode == Activity.RESULT_OK && requestCode == IMAGE_OPEN) {
            Uri uri = data.getData();
            if (!TextUtils.isEmpty(uri.getAuthority())) {
                Cursor cursor = activity.getContentResolver().query(uri,
                        new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                if (null == cursor) {
                    return;
                }
                // Reads the first row, the single row a picked-item Uri returns.
                cursor.moveToFirst();
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                cursor.close();
                Intent imagIntent = new Intent(activity, ProcessActivity.class);
                imagIntent.putExtra("path", path);
                startActivityForResult(imagIntent, GET_DATA);
            } else {
                Intent imagIntent = new Intent(activity, ProcessActivity.class);
                imagIntent.putExtra("path", uri.getPath());
                startActivityForResult(imagIntent, GET_DATA);
            }
        }
        if (resultCode == Activity.RESULT_OK && requestCode == GET_DATA) {
            // The processed image path comes from the SDK's shared info object; the upload itself
            // waits for onResume, which Android calls after delivering this result.
            pathImage = GameSDK.getOkInstance().info.getPricePath();
            Util_G.debug("--------------图片上传");
        }
        if (resultCode == Activity.RESULT_OK && requestCode == TAKE_PHOTO) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(imageUri, "image/*");
            intent.putExtra("scale", true);
            // 指定裁剪完成以后的图片所保存的位置
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // 发送广播通知更新图库，这样才能在图库中找到新增的图片
            Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The media scan broadcast makes the new photo visible in the gallery before it is
            // passed to ProcessActivity.
            intentBc.setData(imageUri);
            activity.sendBroadcast(intentBc);
            Intent imagIntent2 = new Intent(activity,ProcessActivity.class);
            imagIntent2.putExtra("path",pathTakePhoto);
            startActivityForResult(imagIntent2,GET_DATA);
        }
    }

    @Override
    public void onClick(View v) {
        int Id = v.getId();
        // Ids are matched by resolving resource names at click time, since the layouts are loaded
        // by name.
        if (Id==Helper.getResId(activity,"img_back")||Id==Helper.getResId(activity,"lin_back")){
            goback();
        }else if (Id == Helper.getResId(activity,"txt_exit")){//关闭
            activity.finish();
        }else if (Id==Helper.getResId(activity,"lin_smrz")||Id==Helper.getResId(activity,
                "img_smrz") ||Id == Helper.getResId(activity,"txt_smrz")){//实名
            BuoyRealNameFrag brnf = new BuoyRealNameFrag();
            // Message 2 is sent before startFragment so it is queued before the target fragment is
            // shown; the filter branch below does the same for PackectFrag.
            brnf.handler.sendEmptyMessage(2);
            startFragment(brnf);
        }else if (Id==Helper.getResId(activity,"img_userimage")){//如果是头像，返回首页
            BuoyFrag bf = new BuoyFrag();
            startFragment(bf);
        }else if (Id==Helper.getResId(activity,"lin_lb")||Id==Helper.getResId(activity,"img_lb")||Id==Helper.getResId(activity,"txt_lb")){//过滤消息
            PackectFrag pf = new PackectFrag();
            pf.handler.sendEmptyMessage(2);
            startFragment(pf);
        }
        else {
            return;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reuses goback; returning false means the key is reported as unhandled
        // either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onActivityResult, so a path set for GET_DATA is picked up here. Clearing
        // pathImage before encoding keeps a later resume from sending the same image again. The
        // image is recorded locally, queued in sdk.imagePaths and then uploaded.
        if (!TextUtils.isEmpty(pathImage)) {
            Bitmap bitmap = BitmapFactory.decodeFile(pathImage);
            HashMap<String, Object> map = new HashMap<>();
            map.put("itemImage", bitmap);
            map.put("pathImage", pathImage);
            imageItem.add(map);
            pathImage = null;
            imageurl = bitmaptoString(bitmap);
            ImagePath ip = new ImagePath();
            ip.setImageurl(imageurl);
            sdk.imagePaths.add(ip);
            submitNews();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Util_G.debug("我离开了这个页面");
    }
}
