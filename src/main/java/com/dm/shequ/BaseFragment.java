/*
 * Base for fragments that carry a loaded flag, a tag and an init hook.
 */
package com.dm.shequ;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment{

	public boolean isLoaded;
	public String tag;
	public abstract void init();
}
