/*
 * Response wrapper for update information: data holds a download url, a build number, an enforce
 * code, a description and a version string. Getter names use underscores while the fields are
 * camelCase, so the two sets of names do not match.
 */
package com.privinor.park.bean;

import java.io.Serializable;

public class UpdateEntity extends BaseEntity {
    private Update data;

    public Update getData() {
        return data;
    }

    /**
     * Marked Serializable so that an Update can be passed on by itself, apart from the response.
     */
    public class Update implements Serializable {
        private String androidUrl;
        private int androidBuild;
        private int enforce;
        private String androidDesc;
        private String androidVersion;

        /**
         * Returns androidBuild; the build number has no setter.
         */
        public int getAndroid_build() {
            return androidBuild;
        }

        public String getAndroid_desc() {
            return androidDesc;
        }

        public String getAndroid_url() {
            return androidUrl;
        }

        public String getAversion() {
            return androidVersion;
        }

        /**
         * No setter either, so only the deserialized value is ever seen.
         */
        public int getEnforce() {
            return enforce;
        }

        /**
         * Setters exist only for the description, url and version, so those three can be
         * overwritten after loading.
         */
        public void setAndroid_desc(String androidDesc) {
            this.androidDesc = androidDesc;
        }

        public void setAndroid_url(String androidUrl) {
            this.androidUrl = androidUrl;
        }

        public void setAversion(String androidVersion) {
            this.androidVersion = androidVersion;
        }
    }
}
