package com.lanvilor.silu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here: `mvn -q test -Dtest=StartApp`. Launches
 * MainPageActivity, waits for its load task, prints what the main page shows and writes
 * target/mainpage.png. Its name keeps it out of the suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		MainPageActivity main = AppTestSupport.launchMain().get();
		System.out.println("Heading: " + ((TextView) main.findViewById(R.id.heading)).getText());
		System.out.println("Version: " + ((TextView) main.findViewById(R.id.bufferSpace)).getText());
		printButtons(main.getWindow().getDecorView());
		System.out.println("Quotes loaded: " + MainPageActivity.quotes.size() + " in "
				+ MainPageActivity.getQuotesCategories(main).size() + " categories");

		View root = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/mainpage.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: target/mainpage.png");
	}

	private static void printButtons(View view) {
		if (view instanceof Button) {
			System.out.println("Button: " + ((Button) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printButtons(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
