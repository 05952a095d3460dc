/*
 * Starts the program by pausing three seconds and then opening a 600 by 600 SimpleTreeFrame,
 * titled for the explorer, that ends the JVM when closed.
 */
package simpletree;

import java.io.IOException;
import java.text.ParseException;

import javax.swing.JFrame;

import simpletree.view.SimpleTreeFrame;

public class VisualSuperTree {
	public static void main(String[] args) throws IOException, ParseException {
		try {
			// Any exception from the pause, including interruption, is swallowed and startup
			// continues.
			Thread.sleep(3000);
		} catch (Exception e) {
		}
		SimpleTreeFrame newFrame = new SimpleTreeFrame();
		newFrame.setSize(600, 600);
		newFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		newFrame.setVisible(true);
		newFrame.setTitle("Visual SuperTree Explorer");
	}
}
