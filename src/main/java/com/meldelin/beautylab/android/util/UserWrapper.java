package com.meldelin.beautylab.android.util;

import com.meldelin.beautylab.android.entity.User;

/**
 * Holds the logged user for the whole process.
 */
public class UserWrapper {

	private static UserWrapper instance;
	private User user;

	private UserWrapper() {
	}

	public static UserWrapper getInstance() {
		if (instance == null) {
			instance = new UserWrapper();
		}
		return instance;
	}

	/**
	 * Null until a profile has been loaded.
	 */
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
