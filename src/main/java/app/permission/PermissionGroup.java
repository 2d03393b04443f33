/*
 * Holds Android permission names to request together, with an optional name, message and icon for
 * a prompt. The varargs-only constructor leaves message null and icon 0, which
 * PermissionManager.requestGroup treats as a group with no dialog.
 */
package app.permission;

public class PermissionGroup {
    public String[] permissions;
    public String groupName;
    public String message;
    public int icon;
    public PermissionGroup(String groupName, String message, int icon, String... permissions) {
        this.groupName = groupName;
        this.permissions = permissions;
        this.message = message;
        this.icon = icon;
    }

    public PermissionGroup(String... permissions) {
        this.permissions = permissions;
    }
    public int getIcon() {
        return icon;
    }

    public String getMessage() {
        return message;
    }
    public String getName() {
        return groupName;
    }
    public String[] getPermissions() {
        return permissions;
    }
}
