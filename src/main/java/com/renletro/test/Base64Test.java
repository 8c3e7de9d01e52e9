/*
 * Reads a file of MIME Base64 text, decodes it into image bytes and shows the image in a Swing
 * window. The file is read fully, decoded in memory and closed before any window is built.
 */
package com.renletro.test;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

import java.util.Base64;

public class Base64Test {

	public static void main(String[] args) throws IOException {
		File file = new File("/Users/tester/Temp/2012/12/JDK.txt");
		FileInputStream fis = new FileInputStream(file);
		// The MIME decoder ignores line separators and other characters outside the Base64
		// alphabet, so wrapped text decodes correctly.
		Base64.Decoder decoder = Base64.getMimeDecoder();
		// ImageIO.read returns null when no registered reader recognizes the decoded bytes.
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(decoder.decode(fis.readAllBytes())));
		fis.close();
		JFrame frame = new JFrame();
		// Closing the window exits the JVM.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		Container c = frame.getContentPane();
		c.setLayout(new BorderLayout());
		c.add(new JLabel(new ImageIcon(image)));
		frame.setVisible(true);
	}

}
