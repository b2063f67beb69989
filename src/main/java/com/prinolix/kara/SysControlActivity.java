/*
 * Remote-control screen: every button routes through one shared listener, which switches on the
 * view id and calls a command method on the application object, which sends it over UDP. onCreate
 * shrinks the padding and text on small screens and then attaches the listener. syscndata sends an
 * MD5 of the local song database to the host. When that send succeeds, downsongbase fetches the
 * host's copy into a temporary file and renames it over the live database, and the static update
 * flags are raised. The network work runs on the calling thread, which the relaxed StrictMode
 * policy set in onCreate allows.
 */
package com.prinolix.kara;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;

public class SysControlActivity extends Activity {

    /**
     * Scratch reference reused for each lookup in onCreate; it holds no lasting state.
     */
    private Button button;
    /**
     * Content length reported by the last download, written by downsongbase.
     */
    private int fileSize;
    /**
     * Running byte count of the current download, reset to zero before each transfer.
     */
    private int downLoadFileSize;
    /**
     * Lowercase lookup table used by toHexString to turn each four-bit value into one character.
     */
    private static final char[] HEX_DIGITS={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};

    /**
     * Shared by all fourteen buttons; unknown ids fall through to default and do nothing. The
     * service button opens a confirmation dialog instead of sending at once.
     */
    private View.OnClickListener Listener = new View.OnClickListener(){
        public void onClick(View v){
            SysParApplication sysparapplication = (SysParApplication) getApplicationContext();
            switch (v.getId()) {
                case R.id.btn_syscontrol_nextsong:
                    sysparapplication.sendcmdnextsong();
                    break;
                case R.id.btn_syscontrol_play:
                    sysparapplication.sendcmdplayorpause();
                    break;
                case R.id.btn_syscontrol_mute:
                    sysparapplication.sendcmdmuteorsound();
                    break;
                case R.id.btn_syscontrol_voladd:
                    sysparapplication.sendcmdsoundup();
                    break;
                case R.id.btn_syscontrol_effectzhangsheng:
                    sysparapplication.sendcmdzhangsheng();
                    break;
                case R.id.btn_syscontrol_micadd:
                    sysparapplication.sendcmdmicup();
                    break;
                case R.id.btn_syscontrol_effectdaocai:
                    sysparapplication.sendcmddaocai();
                    break;
                case R.id.btn_syscontrol_replay:
                    sysparapplication.sendcmdreplaysong();
                    break;
                case R.id.btn_syscontrol_musice:
                    sysparapplication.sendcmdmusiceorvoice();
                    break;
                case R.id.btn_syscontrol_Server:
                    callserver(SysControlActivity.this);
                    break;
                case R.id.btn_syscontrol_voldel:
                    sysparapplication.sendcmdsounddown();
                    break;
                case R.id.btn_syscontrol_micdel:
                    sysparapplication.sendcmdmicdown();
                    break;
                case R.id.btn_syscontrol_effectkousao:
                    sysparapplication.sendcmdkousao();
                    break;
                case R.id.btn_syscontrol_effectkuangxiao:
                    sysparapplication.sendcmdkuangxiao();
                    break;
                default:
                    break;
            }
        };
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syscontrol);
        // On API 11 and later the default thread policy is replaced by one that only detects
        // network use, with no penalty chosen (so it logs only). This lets downsongbase run its
        // blocking download on the main thread.
        if (Build.VERSION.SDK_INT >= 11) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork().build();
            StrictMode.setThreadPolicy(policy);
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Diagonal in inches, with density as the scale against 160 dpi; for example 1080x1920 at
        // density 3.0 gives about 2202.9 px / 480 ≈ 4.59, so the compact branch applies.
        double diagonalpixels = Math.sqrt(Math.pow(dm.widthPixels, 2) + Math.pow(dm.heightPixels, 2));
        double screenSize = diagonalpixels / (160 * dm.density);
        // Only the ten transport, volume, mic and service buttons are shrunk to 15 sp; the four
        // effect buttons keep their layout size.
        if (screenSize<5.5) {
            findViewById(R.id.linearLayoutleftsyscontorl).setPadding(0,0,0,0);
            findViewById(R.id.linearLayoutsyscontorl).setPadding(0, 0, 0, 0);

            button = (Button)findViewById(R.id.btn_syscontrol_nextsong);
            button.setTextSize(15);
            button = (Button)findViewById(R.id.btn_syscontrol_replay);
            button.setTextSize(15);
            button = (Button)findViewById(R.id.btn_syscontrol_play);
            button.setTextSize(15);
            button = (Button)findViewById(R.id.btn_syscontrol_musice);
            button.setTextSize(15);
            button = (Button)findViewById(R.id.btn_syscontrol_mute);
            button.setTextSize(15);
            button = (Button)findViewById(R.id.btn_syscontrol_Server);
            button.setTextSize(15);
            button = (Button)findViewById(R.id.btn_syscontrol_voladd);
            button.setTextSize(15);
            button = (Button)findViewById(R.id.btn_syscontrol_voldel);
            button.setTextSize(15);
            button = (Button)findViewById(R.id.btn_syscontrol_micadd);
            button.setTextSize(15);
            button = (Button)findViewById(R.id.btn_syscontrol_micdel);
            button.setTextSize(15);
        }

        // Listeners are attached on every screen size, after the optional resizing.
        button = (Button)findViewById(R.id.btn_syscontrol_nextsong);
        button.setOnClickListener(Listener);
        button = (Button)findViewById(R.id.btn_syscontrol_replay);
        button.setOnClickListener(Listener);
        button = (Button)findViewById(R.id.btn_syscontrol_play);
        button.setOnClickListener(Listener);
        button = (Button)findViewById(R.id.btn_syscontrol_musice);
        button.setOnClickListener(Listener);
        button = (Button)findViewById(R.id.btn_syscontrol_mute);
        button.setOnClickListener(Listener);
        button = (Button)findViewById(R.id.btn_syscontrol_Server);
        button.setOnClickListener(Listener);
        button = (Button)findViewById(R.id.btn_syscontrol_voladd);
        button.setOnClickListener(Listener);
        button = (Button)findViewById(R.id.btn_syscontrol_voldel);
        button.setOnClickListener(Listener);
        button = (Button)findViewById(R.id.btn_syscontrol_micadd);
        button.setOnClickListener(Listener);
        button = (Button)findViewById(R.id.btn_syscontrol_micdel);
        button.setOnClickListener(Listener);
        button = (Button)findViewById(R.id.btn_syscontrol_effectdaocai);
        button.setOnClickListener(Listener);
        button = (Button)findViewById(R.id.btn_syscontrol_effectkousao);
        button.setOnClickListener(Listener);
        button = (Button)findViewById(R.id.btn_syscontrol_effectkuangxiao);
        button.setOnClickListener(Listener);
        button = (Button)findViewById(R.id.btn_syscontrol_effectzhangsheng);
        button.setOnClickListener(Listener);
    }

    @Override
    protected void onResume() {
        // Refreshed on every resume, so the title reflects the current login state each time the
        // screen returns to the foreground.
        SysParApplication sysparapplication = (SysParApplication) getApplicationContext();
        TextView textView = (TextView)findViewById(R.id.logininfotitle);
        textView.setText(sysparapplication.logininfo());
        super.onResume();
    }
    /**
     * The command is sent only from the positive button; the negative listener is empty, and the
     * dialog dismisses itself either way.
     */
    private void callserver(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.syscontrol_btn_voice);
        builder.setTitle("Call Services 呼叫服务?");
        builder.setPositiveButton("Enter 确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                SysParApplication sysparapplication = (SysParApplication) getApplicationContext();
                sysparapplication.sendcmdserver();
            }
        });
        builder.setNegativeButton("Cancel 取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.show();
    }


    public void userlogin(View source) {
        Intent intent = new Intent();
        intent.setClass(this, UserloginActivity.class);
        startActivity(intent);
    }

    public void syscndata(View source)
    {
        SysParApplication sysparapplication = (SysParApplication) getApplicationContext();
        sysparapplication.getHost();
        // The digest is taken of the live database file; if it cannot be read, md5sum returns its
        // fixed failure string, which the host receives as-is.
        String md5str =md5sum("/data/data/com.prinolix.kara/databases/songbase.db");

        // Short-circuit: the download is attempted only when checksongbasemd5 returns true, which
        // is the result of the UDP send, not a reply from the host. The flags are raised only when
        // the download and rename both succeed.
        if( sysparapplication.checksongbasemd5(md5str) && downsongbase() )
        {
            SysParApplication.updatesongdb = true;
            SysParApplication.updatesingerdb = true;
            Toast.makeText(getApplicationContext(), "Sync Complete.", Toast.LENGTH_LONG).show();
        }
        else Toast.makeText(getApplicationContext(), "Database without updating.", Toast.LENGTH_LONG).show();
    }

    /**
     * Downloads the box's songbase.db beside the live one, then puts it in its place. Returns true
     * only when the whole file came and replaced the live one.
     */
    public boolean downsongbase() {
        SysParApplication sysparapplication = (SysParApplication) getApplicationContext();
        // Built from the current getHost value; isNetworkUrl only checks the scheme prefix, so a
        // malformed host still passes here and fails later in URL or connect.
        String urladdress ="http://"+ sysparapplication.getHost()+"/songbase.db";
        if (!URLUtil.isNetworkUrl(urladdress )){
            Toast.makeText(getApplicationContext(),"Upgrade address error ",Toast.LENGTH_SHORT).show();
            return false;
        }
        try {
            URL myURL = new URL(urladdress );
            URLConnection conn = myURL.openConnection();
            // The timeout covers connecting only; reads use the connection's default.
            conn.setConnectTimeout(3000);
            conn.connect();
            InputStream is = conn.getInputStream();
            // getContentLength gives -1 when the length is unknown, so a response without a
            // length, or with a length of zero, is never saved.
            this.fileSize = conn.getContentLength();
            if (this.fileSize > 0 && is != null) {
                // Writing to a separate file first means a failed transfer never touches the live
                // database; renameTo swaps it in and its boolean becomes the method's result.
                File myTempFile = new File("/data/data/com.prinolix.kara/databases/songbase.db.tmp");
                FileOutputStream fos = new FileOutputStream(myTempFile);
                byte buf[] = new byte[1024];
                downLoadFileSize = 0;

                while (true) {
                    int numread = is.read(buf);
                    if (numread == -1) {
                        break;
                    }
                    fos.write(buf, 0, numread);
                    // Counts every byte written; when the loop ends it equals the size of the
                    // temporary file.
                    downLoadFileSize += numread;

                }
                fos.close();
                is.close();
                Log.i("1212", "Download completed");
                return myTempFile.renameTo(new File("/data/data/com.prinolix.kara/databases/songbase.db"));
            }
            // Reached only when nothing was saved; the method then falls through to return false.
            is.close();
        } catch (MalformedURLException e) {
            Toast.makeText(getApplicationContext(),"Invalid upgrade Address",Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            // IOExceptions from connecting, reading or writing are printed and the method returns
            // false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Hashes the file in 1024-byte chunks until read returns 0 or less. Any exception, including a
     * missing file, returns the fixed literal "111". That string can never equal a real digest,
     * which is always 32 hex characters.
     */
    public static String md5sum(String filename){
        InputStream fis;
        byte[] buffer = new byte[1024];
        int numRead = 0;
        MessageDigest md5;
        try{
            fis = new FileInputStream(filename);
            md5 = MessageDigest.getInstance("MD5");
            while((numRead=fis.read(buffer)) > 0) {
                md5.update(buffer,0,numRead);
            }
            fis.close();
            return toHexString(md5.digest());
        } catch (Exception e) {
            System.out.println("error");
            return "111";
        }
    }
    /**
     * Each byte becomes two lowercase hex characters, high nibble first; masking with 0xf0 before
     * the unsigned shift avoids sign extension, so byte -1 gives "ff" and byte 10 gives "0a".
     */
    public static String toHexString(byte[] b){
        StringBuilder sb = new StringBuilder(b.length * 2);

        for (int i=0;i<b.length;i++){
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4 ]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

}
