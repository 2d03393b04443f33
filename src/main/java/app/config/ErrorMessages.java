/*
 * Maps two download-failure keys to readable English messages. Any other key is returned
 * unchanged.
 */
package app.config;

public class ErrorMessages {

    public static String translate(String key) {
        switch (key) {
            case "download_user_meta_failed":
                return "Download User meta Failed";

            case "key_store_download_failed":
              return "Download key store failed";



        }
        return key;
    }
}
