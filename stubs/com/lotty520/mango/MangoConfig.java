/* Stand-in for the Mango HTTP client (not served): its settings. */
package com.lotty520.mango;

public class MangoConfig {

    final boolean log;
    final String baseUrl;

    private MangoConfig(Builder builder) {
        log = builder.log;
        baseUrl = builder.baseUrl;
    }

    public static class Builder {

        private boolean log;
        private String baseUrl;

        public Builder openLog(boolean log) {
            this.log = log;
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /** Downloads need no set-up here: FileClient is always there. */
        public Builder initDownloader(boolean init) {
            return this;
        }

        public MangoConfig build() {
            return new MangoConfig(this);
        }
    }
}
