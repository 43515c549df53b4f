// Stand-in for Google Mobile Ads' AdRequest and its Builder (com.google.android.gms.ads). A request
// only carries the flags it was built with; there is no ad server to send it to.
package com.google.android.gms.ads;

public class AdRequest {
    /** The ad request succeeded but no ad was returned. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final String requestAgent;
    private final boolean designedForFamilies;
    private final boolean childDirected;

    private AdRequest(Builder builder) {
        requestAgent = builder.requestAgent;
        designedForFamilies = builder.designedForFamilies;
        childDirected = builder.childDirected;
    }

    public static class Builder {
        private String requestAgent;
        private boolean designedForFamilies;
        private boolean childDirected;

        public Builder setRequestAgent(String requestAgent) {
            this.requestAgent = requestAgent;
            return this;
        }

        public Builder setIsDesignedForFamilies(boolean designedForFamilies) {
            this.designedForFamilies = designedForFamilies;
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            this.childDirected = childDirected;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
