package app.notification;

import app.config.AppConstants;
import app.content.ContentQueries;

/**
 * Links a content item to the role play it carries.
 */
public class RolePlayHelper {

    public static final String ROLEPLAY = "roleplay";

    public static void addRolePlay(String roleplayNid, String contentNid) {
        if (roleplayNid == null || roleplayNid.length() == 0 || roleplayNid.equals("null")) {
            return;
        }
        ContentQueries.removeRelationOfType(AppConstants.ObjectTypes.CONTENT, contentNid, ROLEPLAY);
        ContentQueries.addRelations(AppConstants.ObjectTypes.CONTENT, contentNid, ROLEPLAY, roleplayNid, "", false);
    }
}
