/*
 * Subclass of SecureRandom whose constructor only calls the default super constructor, so it
 * behaves as a plain SecureRandom.
 */
package com.privetia.listenjunior.update;

import android.content.Context;

import java.security.SecureRandom;

public class SecureRamdon extends SecureRandom {

	public SecureRamdon(Context context) {
		super();
	}
}
