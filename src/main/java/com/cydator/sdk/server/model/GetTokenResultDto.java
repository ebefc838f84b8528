package com.cydator.sdk.server.model;

import java.util.ArrayList;

/**
 * Answer of the token request: code 0 with the AES-encrypted token and the view settings.
 */
public class GetTokenResultDto {
    /**
     * Fields are filled by name from the JSON answer, so renaming one drops its value.
     */
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    /**
     * Null when the answer has no data, e.g. a refusal like {"code":403}.
     */
    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return "GetTokenResultDto{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }

    /**
     * A key missing from the JSON leaves an int at 0, which is off, and a String or list at null.
     * A missing icon URL leaves that ViewConfig icon null, as the test shows.
     */
    public static class Data {
        private String token;
        /** Feature switches: 1 is on. */
        private int speedup;
        /**
         * Same rule as speedup: 1 is on.
         */
        private int clicks;
        private int smallWindow;
        private String speedDescription;
        private String speedLink;
        private String speedLinkText;
        private String smallWindowSetting;
        private ArrayList<String> clicksRatio;
        /** Icon URLs. */
        private String speedMarkIcon;
        private String speedTitleIcon;
        private String clicksTitleIcon;
        private String toolsTitleIcon;
        private String smallWindowTitleIcon;

        public String getToken() {
            return token;
        }

        public int getSpeedup() {
            return speedup;
        }

        public int getClicks() {
            return clicks;
        }

        public int getSmallWindow() {
            return smallWindow;
        }

        public String getSpeedDescription() {
            return speedDescription;
        }

        public String getSpeedLink() {
            return speedLink;
        }

        public String getSpeedLinkText() {
            return speedLinkText;
        }

        public String getSmallWindowSetting() {
            return smallWindowSetting;
        }

        public ArrayList<String> getClicksRatio() {
            return clicksRatio;
        }

        public String getSpeedMarkIcon() {
            return speedMarkIcon;
        }

        public String getSpeedTitleIcon() {
            return speedTitleIcon;
        }

        public String getClicksTitleIcon() {
            return clicksTitleIcon;
        }

        public String getToolsTitleIcon() {
            return toolsTitleIcon;
        }

        public String getSmallWindowTitleIcon() {
            return smallWindowTitleIcon;
        }

        @Override
        public String toString() {
            return "Data{token='" + token + "', speedup=" + speedup + ", clicks=" + clicks
                    + ", smallWindow=" + smallWindow + ", speedDescription='" + speedDescription
                    + "', speedLink='" + speedLink + "', speedLinkText='" + speedLinkText
                    + "', smallWindowSetting='" + smallWindowSetting + "', clicksRatio=" + clicksRatio
                    + ", speedMarkIcon='" + speedMarkIcon + "', speedTitleIcon='" + speedTitleIcon
                    + "', clicksTitleIcon='" + clicksTitleIcon + "', toolsTitleIcon='" + toolsTitleIcon
                    + "', smallWindowTitleIcon='" + smallWindowTitleIcon + "'}";
        }
    }
}
