/*
 * A debug screen whose buttons each run a separate probe: Google sign-in, billing connection,
 * purchase queries and consumption, logging the app's signing-certificate SHA-1, previewing fonts
 * found on external storage, drawing a date sticker bitmap, deleting the app's files on external
 * storage, and opening other test activities. onCreate wires every button and sets the shared
 * fields that later handlers read: signInClient, billingHelper, fontContainer and the text views.
 * Sign-in is a three-step path: initGoogleSignIn in onCreate, then startSignIn, then
 * onActivityResult with request code 1000 passes the result to handleSignInResult. Billing
 * handlers share billingHelper, which initBilling replaces with a connected instance that reports
 * to OnMyGoogleBillingListener.
 */
package mobi.alriro.common.activity.test;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.Utils.PrefUtils;
import midatix.github.com.base_libs.Utils.AppHelper;
import app.purchase.BillingManager;
import app.purchase.BillingListener;
import app.purchase.PurchaseProducts;
import midatix.github.com.base_libs.download.ResourceManager;

import com.android.billingclient.api.Purchase;
import com.common.log.LogUtil;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.view.RoundLightBarView;
import mobi.alriro.module_collage.util.ScreenScale;

public class testActivity extends Activity {
    EditText editText;
    TextView resultTextView;

    /**
     * Container for the font preview TextViews. It is assigned in onCreate, which runs before any
     * button can call addFontPreviews.
     */
    LinearLayout fontContainer;

    /**
     * Built by initGoogleSignIn in onCreate, so startSignIn can only run after that has happened.
     */
    private GoogleSignInClient signInClient;

    private void findRoundLightBarView(){
        RoundLightBarView roundLightBarView=(RoundLightBarView)findViewById(R.id.roundimg);

    }


    /**
     * getResult throws ApiException when sign-in failed, so only failures reach the log, with
     * their status code; a successful account is read but not used further.
     */
    private  void handleSignInResult(Task<GoogleSignInAccount> completedTask) {


        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

        } catch (ApiException e) {
            LogUtil.logWithTag("testActivity", "signInResult:failed code=" + e.getStatusCode());

        }
    }



    //收集字体列表，并生成预览
    private void addFontPreviews() {
        // Scans the whole external storage root recursively, so on a large card this runs on the
        // click thread for as long as the walk takes.
        File root= Environment.getExternalStorageDirectory();
        List<File> fontList=new ArrayList<>();
        List<String> names=new ArrayList<>();
        collectFontFiles(root,fontList);
        for (File file : fontList) {

            try {
                // The last path segment is the bare file name. Two fonts with the same name in
                // different folders count as duplicates, and only the first one found in traversal
                // order is shown.
                String[] strs=file.getAbsoluteFile().toString().split("/");
                //name 为字体名字
                String name=strs[strs.length-1];
                //字体名字去重
                if(!names.contains(name)){
                    //初始化TextView，设置typeface,text
                    TextView textView=new TextView(this);
                    // createFromFile can throw on an unreadable or malformed font. The per-file
                    // try/catch lets the loop go on to the next file instead of stopping all
                    // previews.
                    Typeface typeface=Typeface.createFromFile(file);
                    textView.setTypeface(typeface);
                    textView.setTextColor(Color.WHITE);
                    // The size is multiplied by the application-wide scale factor, so previews
                    // grow with that value; a scale of 2 gives 24.
                    textView.setTextSize(FotoCollageApplication.scale*12.0f);
                    textView.setText("hello  你好啊");
                    //添加到布局中
                    fontContainer.addView(textView);
                    //防止重复
                    names.add(name);

                    LogUtil.log(name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //日期贴纸长宽
    int canvasWidth=222;
    int canvasHeight=293;
    /**
     * Draws onto an in-memory 222 x 293 bitmap: a white rounded rectangle with 40 px corner radii,
     * the two-digit day of month in large red text and a weekday abbreviation in black below it.
     * Both texts are horizontally centred at x = 111.
     */
    private void drawDateSticker(){
        Bitmap bitmap =Bitmap.createBitmap(canvasWidth,canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0,0,canvasWidth,canvasHeight),40,40,paint);

        // reset clears the fill colour and antialiasing set for the background, so the text
        // settings below start from defaults.
        paint.reset();
        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        int today=ca.get(Calendar.DAY_OF_MONTH);//取得今天是本月的几号
        // Pads single-digit days to two characters: 9 becomes "09", while 10 stays "10".
        String todayStr=  today > 9 ? (String.valueOf(today)):("0"+String.valueOf(today));

        int weekday = ca.get(Calendar.DAY_OF_WEEK);
        String weeks="";
        // DAY_OF_WEEK always yields one of these seven constants, so weeks ends up non-empty.
        switch (weekday){
            case Calendar.MONDAY:
                weeks="MON";
                break;
            case Calendar.TUESDAY:
                weeks="TUES";
                break;
            case Calendar.WEDNESDAY:
                weeks="WED";
                break;
            case Calendar.THURSDAY:
                weeks="THUR";
                break;
            case Calendar.FRIDAY:
                weeks="FRI";
                break;
            case Calendar.SATURDAY:
                weeks="SAT";
                break;
            case Calendar.SUNDAY:
                weeks="SUN";
                break;
        }


        paint.setTypeface(AppHelper.titleTypeface);
        paint.setColor(Color.parseColor("#fff22d5b"));

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(120);
        paint.setAntiAlias(true);
        // The y values are text baselines: the day uses size 120 on baseline 149, and the weekday
        // uses size 52 on baseline 250, inside the 293-pixel height.
        canvas.drawText(todayStr, canvasWidth/2, 149f, paint);
        paint.setTextSize(52f);
        paint.setColor(Color.parseColor("#ff000000"));
        canvas.drawText(weeks, canvasWidth/2, 250f, paint);

    }

    private RelativeLayout testRelativeLayout;
    /**
     * Requests the email and id scopes on top of the default sign-in options. The resulting client
     * is kept in signInClient for startSignIn.
     */
    private void initGoogleSignIn() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .build();
// Build a GoogleSignInClient with the options specified by gso.
       signInClient = com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(this, gso);
    }

    private void startSignIn() {
        Intent signInIntent = signInClient.getSignInIntent();
        // Request code 1000 must match the check in onActivityResult, or the sign-in result is
        // ignored.
        startActivityForResult(signInIntent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the sign-in Intent
        if (requestCode == 1000) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = com.google.android.gms.auth.api.signin.GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        initGoogleSignIn();


        // Each button handler below is independent, and several only start other test activities.
        findViewById(R.id.testbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initBilling();
            }
        });
        findViewById(R.id.getbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logPurchases();

            }
        });

        findViewById(R.id.loginbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSignIn();
            }
        });

        findViewById(R.id.getinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.log(getCertificateSha1(testActivity.this));
            }
        });
        findViewById(R.id.online_sticker_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the names of the entries in the downloaded sticker folder, cut at the
                // first dot, into a comma-joined string. For example, files "12.zip" and "abc"
                // give "12,abc,", with a trailing comma. If the folder does not exist, the logged
                // string is empty.
                File file = new File(ResourceManager.externalRoot + "/photocollage/new/");
                LogUtil.log("文件存在吗？");
                String str = "";
                //1.文件存在
                if (file.exists()) {
                    //遍历里面的所有子项
                    File[] files = file.listFiles();

                    for (int i = 0; i < files.length; i++) {
                        //2.找出里面的在线贴纸包的id号
                        String s = files[i].getName();

                        //切割
                        int endIndex = s.indexOf(".");
                        // Names without a dot are kept whole, because indexOf returns -1 for them.
                        str += (endIndex < 0 ? s : s.substring(0, endIndex)) + ",";

                    }
                }
                LogUtil.log("str:" + str);

            }
        });
        findViewById(R.id.deleteBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePurchases();
            }
        });

        findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.findsomething).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFontPreviews();

            }
        });

        findViewById(R.id.down_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(testActivity.this,testDownloadActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.mediaplay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(testActivity.this,TestMediaPlayActivity.class);
                startActivity(intent);
            }
        });


        testRelativeLayout=(RelativeLayout) findViewById(R.id.testrl);

        // The cast binds to scale before the multiplication, so the fraction is dropped first: a
        // scale of 2.75 gives 2 * 360 = 720.
        float width= (int) FotoCollageApplication.scale*360;
        float height= (int) FotoCollageApplication.scale*360;
        // Sets the maximum display size before ScreenScale.create, the order these two calls
        // appear in.
        ScreenScale.setMaxShowSize(width,height);
        ScreenScale.create(getApplication());


        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findRoundLightBarView();
            }
        });
        // billingHelper is set here so the query and delete buttons have an instance even before
        // initBilling is pressed.
        billingHelper=BillingManager.getInstance();

        findViewById(R.id.testframer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        findViewById(R.id.datesticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawDateSticker();
            }
        });

        findViewById(R.id.facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        findViewById(R.id.google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        findViewById(R.id.log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(testActivity.this,testLogActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.del_log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the hidden log directory under the photocollage folder on external
                // storage.
                FileUtils.deleteDir(ResourceManager.externalRoot+"/photocollage/"+"/.log");

            }
        });

        //清除sd卡数据
        findViewById(R.id.remove_sd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               try{
                   LogUtil.log("开始删除");
                   // Passing true removes the photocollage folder itself once everything inside it
                   // has been deleted.
                   deleteFiles(ResourceManager.externalRoot+"/photocollage/",true);
                   // Pauses the click thread for one second before the toast. An exception
                   // anywhere in the block skips the toast and the dialog dismissal.
                   Thread.sleep(1000);
                   Toast.makeText(testActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                   dismissDialog();
               }catch (Exception e){
                   e.printStackTrace();
               }
            }
        });

        findViewById(R.id.teststars).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(testActivity.this,TestStarsActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.testSVG).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(testActivity.this,TestSvgPathActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.testcanvas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(testActivity.this,TestCanvasActivity.class);
                startActivity(intent);
            }
        });

        // Must be assigned before addFontPreviews runs, because that method adds children to it
        // without a null check.
        fontContainer=(LinearLayout)findViewById(R.id.texttypell);

        findRoundLightBarView();

        editText=(EditText)findViewById(R.id.myet);
        resultTextView=(TextView)findViewById(R.id.mytv);

        // Copies the edit text into the result view and logs it, then throws and catches a
        // NullPointerException only to print a stack trace.
        findViewById(R.id.etbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.log(editText.getText().toString());
                resultTextView.setText(editText.getText());
                try {
                    throw new NullPointerException();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 收集所有字体
     */
    public void collectFontFiles(File dir,List<File> list){
        // listFiles returns null for unreadable or non-directory paths, and those are skipped
        // rather than recursed into.
        File[] files= dir.listFiles();
        if (files == null) {
            return;
        }
        // Depth-first walk that appends matching files to the caller's list in the order found.
        // The suffix check is case-sensitive, so ".TTF" files are not collected.
        for (File file : files) {
            if (file.isDirectory()) {
                collectFontFiles(file,list);
            }else {
                if (file.getName().endsWith(".otf")
                        || file.getName().endsWith(".ttf")) {
                    list.add(file);
                }
            }
        }
    }


    /**
     * 删除sd卡文件文件
     *
     * @param path 路径
     */
    public void deleteFiles(String path, boolean itSelf) {
        // A null or empty path is ignored. Any other path is handled post-order: children first,
        // then the path itself.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            File file = new File(path);
            if (file.isDirectory()) {
                File files[] = file.listFiles();
                // Children are always deleted with itSelf true, so itSelf only controls whether
                // the top-level path is kept. With false, the folder remains but its contents are
                // removed.
                for (int i = 0; i < files.length; i++) {
                    deleteFiles(files[i].getAbsolutePath(), true);
                }
            }
            if (itSelf) {
                if (!file.isDirectory()) {
                    file.delete();
                } else {
                    // A directory is deleted only if it is empty after its children were
                    // processed. If any child could not be deleted, the directory and its
                    // ancestors stay.
                    if (file.listFiles().length == 0) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dismiss等待框
     */
    private void dismissDialog() {
        // Safe to call when no dialog was ever created, because the null check skips it.
        if(mDialog!=null){
            mDialog.dismiss();
        }
    }
    private Dialog mDialog;





    private BillingManager billingHelper;
    /**
     * Registers OnMyGoogleBillingListener for purchase and consume callbacks, then connects. The
     * returned instance replaces the one stored in onCreate.
     */
    private void initBilling() {
        billingHelper=BillingManager.getInstance().setBillingListener(this,new OnMyGoogleBillingListener()).connect(this);
    }


    /**
     * Receives callbacks from BillingManager after initBilling registers it. onPurchaseResult
     * returns false for every purchase, and onConsumed only logs successful consumptions by SKU.
     */
    private final class OnMyGoogleBillingListener extends BillingListener {
        @Override
        public boolean onPurchaseResult(Purchase purchase, boolean success) {
            // Only a successful purchase that PurchaseProducts.isNoAdsPurchase accepts turns on the
            // ad-removal flag. It is stored in prefs so it survives restarts, and in
            // AppHelper.isBuyAd for the running process.
            if (success && PurchaseProducts.isNoAdsPurchase(purchase)) {
                PrefUtils.putBoolean(getBaseContext(), PrefUtils.PrefKey.ISBUY_AD, true);
                AppHelper.isBuyAd = true;

            }

            return false;
        }

        @Override
        public void onConsumed(String sku, boolean success) {
            if(success){
                LogUtil.log("消耗商品成功:"+sku);


            }
        }
    }

    /**
     * Consumes every owned in-app purchase, then resets the ad-removal flag in PurchaseProducts, in
     * prefs and in AppHelper, and marks every product in BillingManager.productIds as not bought.
     * The local reset does not wait for the consume results, which arrive later in onConsumed. If
     * the query returns null, nothing is consumed or reset.
     */
    private void deletePurchases(){
        List<Purchase> list=billingHelper.queryPurchases(this);
        if(list==null){
            return;
        }
        LogUtil.log("购买消费数量："+list.size());
        for (Purchase purchase : list) {
            LogUtil.log(purchase.getPurchaseToken());
            LogUtil.log("购买消费单个："+purchase.getOrderId());
            billingHelper.consume(this,purchase.getPurchaseToken());
        }

        //去广告
        PurchaseProducts.setShowAd(false);
        PrefUtils.putBoolean(getBaseContext(), PrefUtils.PrefKey.ISBUY_AD, false);
        AppHelper.isBuyAd = false;

        //其他
        for (int i = 0; i < BillingManager.productIds.length; ++i) {
            PurchaseProducts.savePurchaseState(false, getBaseContext(), BillingManager.productIds[i]);
        }



    }

    /**
     * Queries in-app purchases and subscriptions separately and logs the order id of each one. A
     * null result from either query skips only that list.
     */
    private void logPurchases(){
        List<Purchase> list=billingHelper.queryPurchases(this);
        List<Purchase> list2=billingHelper.querySubscriptions(this);


        if(list!=null){

            for (Purchase purchase : list) {
                LogUtil.log("购买单个："+purchase.getOrderId());


            }
        }
        if(list2!=null){
            for (Purchase purchase : list2) {
                LogUtil.log("购买订阅："+purchase.getOrderId());
            }
        }

    }


    /**
     * BillingManager.release is static. It is called only when this activity has obtained a helper.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingHelper != null) {
            BillingManager.release();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

    }



    /**
     * Reads this package's first signing certificate, parses it as X.509, hashes its encoded form
     * with SHA-1 and formats the 20 digest bytes as uppercase colon-separated hex pairs, which
     * gives 59 characters. It returns null if the digest or encoding step throws.
     */
    public static String getCertificateSha1(Context ctx){
        PackageManager packageManager = ctx.getPackageManager();
        final String packageName = ctx.getPackageName();
        PackageInfo pi = null;
        try {
            // GET_SIGNATURES fills pi.signatures, which the next step reads.
            pi = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            LogUtil.log(pi.applicationInfo.packageName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Only the first signature is used, so for a package with several signers the fingerprint
        // covers just that one.
        byte[] cert = pi.signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        try {
            // The digest covers the whole encoded certificate, not only its key.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(c.getEncoded());
            return bytesToHex(digest);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }
    /**
     * Builds uppercase two-digit hex pairs joined by ':' with no trailing separator. The builder
     * is sized at two characters per byte, and the separators make it grow past that.
     */
    private static String bytesToHex(byte[] bytes) {
        final StringBuilder result = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // The byte is sign-extended to int, so negative bytes give eight hex digits: -128
            // gives "ffffff80". Values below 16 give one digit: 10 gives "a".
            String hexString = Integer.toHexString(bytes[i]);
            int strLen = hexString.length();
            // Pads one digit to two, so 10 becomes "0a" and then "0A". strLen keeps the original
            // length, so only one of these two branches applies to each byte.
            if (strLen == 1) {
                hexString = "0" + hexString;
            }
            // Keeps the last two digits of a sign-extended value, so "ffffff80" becomes "80".
            if (strLen > 2) {
                hexString = hexString.substring(strLen - 2, strLen);
            }
            result.append(hexString.toUpperCase());
            if (i < bytes.length - 1)
                result.append(':');
        }
        return result.toString();
    }


}
