// Stand-in for Firebase (the push server is not here): the options an app is set up with.
package com.google.firebase;

public class FirebaseOptions {
    final String applicationId;
    final String apiKey;

    FirebaseOptions(String applicationId, String apiKey) {
        this.applicationId = applicationId;
        this.apiKey = apiKey;
    }

    public static class Builder {
        private String applicationId;
        private String apiKey;

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public FirebaseOptions build() {
            // This builds without an application id, which the real builder rejects.
            return new FirebaseOptions(applicationId, apiKey);
        }
    }
}
