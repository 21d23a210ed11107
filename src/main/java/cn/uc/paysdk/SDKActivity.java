/*
 * Acts as a host screen that the SDK's modules drive: it hides the title, copies the fullscreen
 * flag from the activity held in CommonVars, and in permission mode attaches itself to the
 * permission request bridge. On first creation it looks up the dispatcher named by the "from"
 * value in the "data" extra and hands itself over with Commands.ActivityCallback. Once a listener
 * arrives through setListener, lifecycle, back-key, activity-result and permission-result events
 * are forwarded to it as fixed integer codes, with a Bundle only for the two result events.
 */
package cn.uc.paysdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.uc.paysdk.module.DispatcherRegistry;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.util.SdkLog;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IActivityControl;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.bridge.IProxyBridge;
import cn.uc.paysdk.face.listener.CallbackListener;
import cn.uc.paysdk.face.permission.IPermissionRequest;
import cn.uc.paysdk.face.permission.PermissionProxy;

/**
 * 支付界面的代理
 * 
 */
public class SDKActivity extends Activity implements IActivityControl {
    /**
     * Set only in permission mode when the request implementation also implements IProxyBridge;
     * otherwise it stays null, and this class only attaches it.
     */
    private IProxyBridge proxyBridge = null;

    /**
     * Intent extra key for the mode; a value of 1 selects permission handling, and an absent extra
     * falls back to 0 and skips it.
     */
    private static final String REQUEST_MODE = "requestMode";
    private static final int PERMISSION_MODE = 1;
    private static final int MODE_NONE = 0;
    private static final String TAG = "SdkActivity";

    /**
     * Null until setListener is called; every forwarding method checks it, so events before
     * registration are dropped.
     */
    private CallbackListener<Boolean, Bundle> callbackListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 先判断是不是全屏的
        if (CommonVars.activity != null && isFullScreen(CommonVars.activity.get())) {
            // 隐藏状态栏
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        super.onCreate(savedInstanceState);
        // Resizes the window when the soft keyboard opens, so input fields are not covered.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View focusView = this.getWindow().getDecorView();
        focusView.setDrawingCacheEnabled(true);
        Intent intent = getIntent();
        if (intent != null) {
            int requestMode = intent.getIntExtra(REQUEST_MODE, MODE_NONE);
            if (requestMode == PERMISSION_MODE) {
                // 权限申请相关
                IPermissionRequest request = PermissionProxy.getInstance().getRequestImpl();
                // instanceof is false for a null implementation too, so both null and non-bridge
                // implementations leave proxyBridge null.
                if (request instanceof IProxyBridge) {
                    proxyBridge = (IProxyBridge) request;
                    proxyBridge.attach(this);
                }
            }
        }

        // 仅在首次创建时分发，重建时直接关闭
        if (null == savedInstanceState) {
            // The "from" string in the "data" bundle picks the dispatcher that will drive this
            // activity.
            Bundle data = getIntent().getBundleExtra("data");
            String from = data.getString("from");
            IDispatcher dispatcher = DispatcherRegistry.getInstance().getDispatcher(from);
            if (null != dispatcher) {
                // Passes this activity as the context with no callback; the dispatcher takes over
                // from here.
                dispatcher.invoke(Commands.ActivityCallback, data, this, null);
            } else {
                // With no matching dispatcher there is nothing to show, so the activity closes at
                // once.
                this.finish();
            }
        } else {
            this.finish();
        }
    }

    /**
     * Masks the window flags, so true only if FLAG_FULLSCREEN is set; a null activity gives false.
     */
    public static boolean isFullScreen(Activity activity) {
        if (activity != null) {
            int flag = activity.getWindow().getAttributes().flags;
            if ((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setListener(CallbackListener<Boolean, Bundle> listener) {
        // Holds a single listener; a later call replaces the earlier one.
        callbackListener = listener;
    }

    @Override
    protected void onResume() {
        SdkLog.log(TAG, "==onResume==");
        if (callbackListener != null) {
            // Reports code 9 before the superclass resume runs.
            callbackListener.callback(9, null);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        SdkLog.log(TAG, "==onPause==");
        if (callbackListener != null) {
            callbackListener.callback(10, null);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        SdkLog.log(TAG, "==onDestroy==");
        if (callbackListener != null) {
            // Reports code 2 before the superclass teardown.
            callbackListener.callback(2, null);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        SdkLog.log(TAG, "==finish==");
        if (callbackListener != null) {
            // Reports code 6; the finish calls in onCreate also report it if a listener is already
            // set.
            callbackListener.callback(6, null);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Reports code 14 and does not call super, so a back press does not close the activity
        // here.
        SdkLog.log(TAG, "==onBackPressed==");
        if (callbackListener != null) {
            callbackListener.callback(14, null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        SdkLog.log(TAG, "==onKeyDown==");
        // The back key reports the same code 14 as onBackPressed.
        if (callbackListener != null && keyCode == KeyEvent.KEYCODE_BACK) {
            callbackListener.callback(14, null);
        }
        // Returns false for every key without calling super.
        return false;
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (callbackListener != null) {
            // Carries both codes; the Intent and its extras are added only when a result Intent
            // exists.
            Bundle bundle = new Bundle();
            bundle.putInt("requestCode", requestCode);
            bundle.putInt("resultCode", resultCode);
            if (data != null) {
                bundle.putBundle("data", data.getExtras());
                bundle.putParcelable("intent", data);
            }
            callbackListener.callback(13, bundle);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        Log.d(TAG, "==onRequestPermissionsResult==");
        if (callbackListener != null) {
            Bundle ret = new Bundle();
            ret.putInt("requestCode", requestCode);
            ret.putStringArray("permissions", permissions);
            ret.putIntArray("grantResults", grantResults);
            // Reports code 15 with codes, permissions and grant results, then lets the superclass
            // run.
            callbackListener.callback(15, ret);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
