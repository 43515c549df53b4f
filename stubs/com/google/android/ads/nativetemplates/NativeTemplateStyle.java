// Stand-in for Google's native ad templates' NativeTemplateStyle
// (com.google.android.ads.nativetemplates): a style built with no settings.
package com.google.android.ads.nativetemplates;

public class NativeTemplateStyle {
    private NativeTemplateStyle() {
    }

    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
