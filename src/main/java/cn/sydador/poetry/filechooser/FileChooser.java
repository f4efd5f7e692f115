package cn.sydador.poetry.filechooser;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.just.agentweb.PermissionInterceptor;

/**
 * Opens the system picker for an input of type file and hands the picked Uris, or null when
 * cancelled, to the callback. Built by name in AgentWebUtils.
 */
public class FileChooser {

    private static final String TAG = "FileChooser";
    private static final int REQUEST_CODE = 596;

    private final Activity mActivity;
    private ValueCallback<Uri[]> mUriValueCallbacks;
    private WebChromeClient.FileChooserParams mFileChooserParams;

    private FileChooser(Activity activity) {
        mActivity = activity;
    }

    public static Builder newBuilder(Activity activity, WebView webView) {
        return new Builder(activity);
    }

    /**
     * WebActivity's onActivityResult does not call super, so the result is taken by a fragment,
     * to which the activity still hands it.
     */
    public void openFileChooser() {
        ResultFragment fragment = new ResultFragment();
        fragment.mChooser = this;
        mActivity.getFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        fragment.startActivityForResult(mFileChooserParams.createIntent(), REQUEST_CODE);
    }

    public static class ResultFragment extends Fragment {

        private FileChooser mChooser;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_CODE && mChooser != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                Uri[] uris = null;
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ClipData clip = data.getClipData();
                    if (clip != null) {
                        uris = new Uri[clip.getItemCount()];
                        for (int i = 0; i < uris.length; i++) {
                            uris[i] = clip.getItemAt(i).getUri();
                        }
                    } else if (data.getData() != null) {
                        uris = new Uri[]{data.getData()};
                    }
                }
                mChooser.mUriValueCallbacks.onReceiveValue(uris);
            }
        }
    }

    public static class Builder {

        private final FileChooser mFileChooser;

        private Builder(Activity activity) {
            mFileChooser = new FileChooser(activity);
        }

        public Builder setUriValueCallbacks(ValueCallback<Uri[]> callback) {
            mFileChooser.mUriValueCallbacks = callback;
            return this;
        }

        public Builder setFileChooserParams(WebChromeClient.FileChooserParams params) {
            mFileChooser.mFileChooserParams = params;
            return this;
        }

        /**
         * The system picker asks for no permission, so there is nothing to intercept.
         */
        public Builder setPermissionInterceptor(PermissionInterceptor interceptor) {
            return this;
        }

        public FileChooser build() {
            return mFileChooser;
        }
    }
}
