/*
 * Callback that receives the three password strings from ChangePasswordFragment.
 */
package unnamed;

public interface ChangePasswordListener {
    public void onChangePassword(String oldPassword, String password, String confirm);
}
