package dk.alririo.bmp.biauthentication.models;

import android.os.Parcelable;

/**
 * Interface for user models with login credentials
 */
public interface UserModelInterface extends Parcelable {
	public void setUsername(String username);
	public void setPassword(String password);
	public String getUsername();
	public String getPassword();
}
