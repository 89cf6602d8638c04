/*
 * Launches MainFrame through StartTest.launch and waits until the home list holds more than two
 * rows. It then walks the window's view tree, printing every visible non-empty text, and renders
 * the decor view into a PNG file. The walk stops at views that are hidden or whose left edge lies
 * past the root view's width, so pager pages parked off screen are not printed.
 */
package com.dm.shequ;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evlenor.activity.frame.MainFrame;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from its launcher against the backend stand-in, prints the texts of the first
 * screen and writes it to target/screenshots/MainFrame.png (the README's start command).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTest {

	@Test
	public void run() throws Exception {
		final MainFrame main = StartTest.launch();
		// the home page behind the first one loads the area, its notices and posts
		final ListView list = (ListView) main.findViewById(R.id.list);
		// The test goes on only once the adapter has more than two rows, so the printout and the
		// image show loaded data rather than an empty list.
		waitUntil("first requests", () -> list.getAdapter().getCount() > 2);
		View decor = main.getWindow().getDecorView();
		print(decor);
		// The bitmap has the decor's laid-out size; drawing into it depends on the NATIVE graphics
		// mode set on the class.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The folder comes from the system property screenshotDir, or target when it is unset;
		// mkdirs creates it when it is missing.
		File out = new File(System.getProperty("screenshotDir", "target"), "MainFrame.png");
		out.getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(out);
		// compress returns false when it cannot write, so a failed image fails the test.
		assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos));
		fos.close();
		System.out.println("screen written to " + out);
	}

	private static void print(View v) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		// A view that is not shown, or that starts at or beyond the root width, ends the walk for
		// its whole subtree.
		if (!v.isShown() || at[0] >= v.getRootView().getWidth()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
