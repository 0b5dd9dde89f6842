/* Stand-in for the JVerification SDK's JVerifyUIConfig and its Builder (the carrier sign-in SDK
 * can't be had here; see README): the look of the login page the SDK would show. It keeps each
 * setting the module sets (by setter name, the last call wins) and the custom views in the order
 * added; the page itself is never shown here (no carrier network, see JVerificationInterface). */
package cn.jiguang.verifysdk.api;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every Builder setter goes through put, which stores a single argument as itself and several as a
 * fixed-size list under the setter's name: setAppPrivacyColor(a, b) reads back from get as [a, b],
 * while setPrivacyNameAndUrlBeanList has one argument, so get returns its copied bean list
 * unwrapped. build copies the settings map and the custom-view list into unmodifiable collections.
 * Setters called on the Builder after build therefore leave that config unchanged, and one Builder
 * can build several configs.
 */
public class JVerifyUIConfig {
    private final Map<String, Object> settings;
    private final List<CustomView> customViews;

    private JVerifyUIConfig(Builder builder) {
        settings = Collections.unmodifiableMap(new LinkedHashMap<>(builder.settings));
        customViews = Collections.unmodifiableList(new ArrayList<>(builder.customViews));
    }

    /** What the page would be built from: the value given to this setter (a list when it takes several), null when unset. */
    public Object get(String setter) {
        return settings.get(setter);
    }

    public List<CustomView> getCustomViews() {
        return customViews;
    }

    @Override
    public String toString() {
        return settings + " customViews=" + customViews.size();
    }

    /** A view the page would add, whether a click on it closes the page, and who hears the click. */
    public static final class CustomView {
        public final View view;
        public final boolean finishFlag;
        public final JVerifyUIClickCallback callback;

        CustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            this.view = view;
            this.finishFlag = finishFlag;
            this.callback = callback;
        }
    }

    public static class Builder {
        private final Map<String, Object> settings = new LinkedHashMap<>();
        private final List<CustomView> customViews = new ArrayList<>();

        private Builder put(String setter, Object... values) {
            settings.put(setter, values.length == 1 ? values[0] : Arrays.asList(values));
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }

        public Builder setLogBtnHeight(int value) {
            return put("setLogBtnHeight", value);
        }

        public Builder setLogBtnOffsetX(int value) {
            return put("setLogBtnOffsetX", value);
        }

        public Builder setLogBtnOffsetY(int value) {
            return put("setLogBtnOffsetY", value);
        }

        public Builder setLogBtnTextColor(int value) {
            return put("setLogBtnTextColor", value);
        }

        public Builder setLogBtnTextSize(int value) {
            return put("setLogBtnTextSize", value);
        }

        public Builder setLogBtnWidth(int value) {
            return put("setLogBtnWidth", value);
        }

        public Builder setLogoHeight(int value) {
            return put("setLogoHeight", value);
        }

        public Builder setLogoOffsetX(int value) {
            return put("setLogoOffsetX", value);
        }

        public Builder setLogoOffsetY(int value) {
            return put("setLogoOffsetY", value);
        }

        public Builder setLogoWidth(int value) {
            return put("setLogoWidth", value);
        }

        public Builder setNavColor(int value) {
            return put("setNavColor", value);
        }

        public Builder setNavReturnBtnHeight(int value) {
            return put("setNavReturnBtnHeight", value);
        }

        public Builder setNavReturnBtnOffsetX(int value) {
            return put("setNavReturnBtnOffsetX", value);
        }

        public Builder setNavReturnBtnOffsetY(int value) {
            return put("setNavReturnBtnOffsetY", value);
        }

        public Builder setNavReturnBtnWidth(int value) {
            return put("setNavReturnBtnWidth", value);
        }

        public Builder setNavTextColor(int value) {
            return put("setNavTextColor", value);
        }

        public Builder setNavTextSize(int value) {
            return put("setNavTextSize", value);
        }

        public Builder setNumFieldOffsetX(int value) {
            return put("setNumFieldOffsetX", value);
        }

        public Builder setNumFieldOffsetY(int value) {
            return put("setNumFieldOffsetY", value);
        }

        public Builder setNumberColor(int value) {
            return put("setNumberColor", value);
        }

        public Builder setNumberFieldHeight(int value) {
            return put("setNumberFieldHeight", value);
        }

        public Builder setNumberFieldWidth(int value) {
            return put("setNumberFieldWidth", value);
        }

        public Builder setNumberSize(int value) {
            return put("setNumberSize", value);
        }

        public Builder setPrivacyCheckDialogContentTextSize(int value) {
            return put("setPrivacyCheckDialogContentTextSize", value);
        }

        public Builder setPrivacyCheckDialogLogBtnHeight(int value) {
            return put("setPrivacyCheckDialogLogBtnHeight", value);
        }

        public Builder setPrivacyCheckDialogLogBtnWidth(int value) {
            return put("setPrivacyCheckDialogLogBtnWidth", value);
        }

        public Builder setPrivacyCheckDialogTitleTextColor(int value) {
            return put("setPrivacyCheckDialogTitleTextColor", value);
        }

        public Builder setPrivacyCheckDialogTitleTextSize(int value) {
            return put("setPrivacyCheckDialogTitleTextSize", value);
        }

        public Builder setPrivacyCheckboxSize(int value) {
            return put("setPrivacyCheckboxSize", value);
        }

        public Builder setPrivacyNavColor(int value) {
            return put("setPrivacyNavColor", value);
        }

        public Builder setPrivacyNavTitleTextColor(int value) {
            return put("setPrivacyNavTitleTextColor", value);
        }

        public Builder setPrivacyNavTitleTextSize(int value) {
            return put("setPrivacyNavTitleTextSize", value);
        }

        public Builder setPrivacyOffsetX(int value) {
            return put("setPrivacyOffsetX", value);
        }

        public Builder setPrivacyOffsetY(int value) {
            return put("setPrivacyOffsetY", value);
        }

        public Builder setPrivacyTextSize(int value) {
            return put("setPrivacyTextSize", value);
        }

        public Builder setPrivacyTextWidth(int value) {
            return put("setPrivacyTextWidth", value);
        }

        public Builder setPrivacyTopOffsetY(int value) {
            return put("setPrivacyTopOffsetY", value);
        }

        public Builder setSloganOffsetX(int value) {
            return put("setSloganOffsetX", value);
        }

        public Builder setSloganOffsetY(int value) {
            return put("setSloganOffsetY", value);
        }

        public Builder setSloganTextColor(int value) {
            return put("setSloganTextColor", value);
        }

        public Builder setSloganTextSize(int value) {
            return put("setSloganTextSize", value);
        }

        public Builder setLogoHidden(boolean value) {
            return put("setLogoHidden", value);
        }

        public Builder setNavHidden(boolean value) {
            return put("setNavHidden", value);
        }

        public Builder setNavReturnBtnHidden(boolean value) {
            return put("setNavReturnBtnHidden", value);
        }

        public Builder setNavTransparent(boolean value) {
            return put("setNavTransparent", value);
        }

        public Builder setNeedCloseAnim(boolean value) {
            return put("setNeedCloseAnim", value);
        }

        public Builder setNeedStartAnim(boolean value) {
            return put("setNeedStartAnim", value);
        }

        public Builder setPrivacyCheckboxHidden(boolean value) {
            return put("setPrivacyCheckboxHidden", value);
        }

        public Builder setPrivacyState(boolean value) {
            return put("setPrivacyState", value);
        }

        public Builder setPrivacyStatusBarColorWithNav(boolean value) {
            return put("setPrivacyStatusBarColorWithNav", value);
        }

        public Builder setPrivacyTextCenterGravity(boolean value) {
            return put("setPrivacyTextCenterGravity", value);
        }

        public Builder setPrivacyWithBookTitleMark(boolean value) {
            return put("setPrivacyWithBookTitleMark", value);
        }

        public Builder setSloganHidden(boolean value) {
            return put("setSloganHidden", value);
        }

        public Builder setStatusBarColorWithNav(boolean value) {
            return put("setStatusBarColorWithNav", value);
        }

        public Builder setStatusBarDarkMode(boolean value) {
            return put("setStatusBarDarkMode", value);
        }

        public Builder setStatusBarHidden(boolean value) {
            return put("setStatusBarHidden", value);
        }

        public Builder setStatusBarTransparent(boolean value) {
            return put("setStatusBarTransparent", value);
        }

        public Builder setAuthBGImgPath(String value) {
            return put("setAuthBGImgPath", value);
        }

        public Builder setCheckedImgPath(String value) {
            return put("setCheckedImgPath", value);
        }

        public Builder setLogBtnImgPath(String value) {
            return put("setLogBtnImgPath", value);
        }

        public Builder setLogBtnText(String value) {
            return put("setLogBtnText", value);
        }

        public Builder setLogoImgPath(String value) {
            return put("setLogoImgPath", value);
        }

        public Builder setNavReturnImgPath(String value) {
            return put("setNavReturnImgPath", value);
        }

        public Builder setNavText(String value) {
            return put("setNavText", value);
        }

        public Builder setPrivacyCheckDialogLogBtnImgPath(String value) {
            return put("setPrivacyCheckDialogLogBtnImgPath", value);
        }

        public Builder setPrivacyCheckDialogLogBtnText(String value) {
            return put("setPrivacyCheckDialogLogBtnText", value);
        }

        public Builder setPrivacyCheckDialogTitleText(String value) {
            return put("setPrivacyCheckDialogTitleText", value);
        }

        public Builder setUncheckedImgPath(String value) {
            return put("setUncheckedImgPath", value);
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            return put("setAppPrivacyColor", baseColor, linkColor);
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return put("setAppPrivacyOne", name, url);
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return put("setAppPrivacyTwo", name, url);
        }

        public Builder setPrivacyText(String before, String after) {
            return put("setPrivacyText", before, after);
        }

        public Builder setPrivacyNameAndUrlBeanList(List<PrivacyBean> beans) {
            return put("setPrivacyNameAndUrlBeanList", new ArrayList<>(beans));
        }

        public Builder setPrivacyNavReturnBtn(View view) {
            return put("setPrivacyNavReturnBtn", view);
        }

        public Builder setDialogTheme(int width, int height, int offsetX, int offsetY, boolean isBottom) {
            return put("setDialogTheme", width, height, offsetX, offsetY, isBottom);
        }

        public Builder enableHintToast(boolean enable, Toast toast) {
            return put("enableHintToast", enable, toast);
        }

        public Builder enablePrivacyCheckDialog(boolean enable) {
            return put("enablePrivacyCheckDialog", enable);
        }

        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            customViews.add(new CustomView(view, finishFlag, callback));
            return this;
        }
    }
}
