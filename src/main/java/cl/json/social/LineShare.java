/*
 * Shares through one fixed app package: open lets the base class set up the share from the
 * options, then shows the intent chooser.
 */
package cl.json.social;

import android.content.ActivityNotFoundException;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

public class LineShare extends SingleShareIntent {
    public LineShare(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public void open(ReadableMap options) throws ActivityNotFoundException {
        super.open(options);
        this.openIntentChooser();
    }

    protected String getPackage() {
        return "jp.naver.line.android";
    }

    /**
     * No web link is supplied here, and the store link below is null as well.
     */
    protected String getDefaultWebLink() {
        return null;
    }

    protected String getPlayStoreLink() {
        return null;
    }
}
