/*
 * Shows a splash window with a wait cursor, then hides and disposes it once a background thread
 * sees that doStep has been called stepsCount times.
 */
package com.zaldetec.pokemon.op.tom.gui.widget;

import java.awt.Cursor;
import java.net.URL;

public class SplashScreen extends JSplashScreen
{
	private int stepsCount;
	/**
	 * Volatile so the polling thread in start sees the increments made by doStep callers.
	 */
	private volatile int currentStep;
	
	public SplashScreen(URL splashURL, String title, int stepsCount)
	{
		super(splashURL, title);
		this.stepsCount = stepsCount;
		this.currentStep = 0;
	}

	@Override
	protected void init()
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		super.init();
	}

	public void start()
	{
		setVisible(true);

		Thread thread = new Thread(() ->
		{
			// Polls every 300 ms; closes once doStep calls reach stepsCount.
			while (currentStep < stepsCount)
			{
				try
				{
					Thread.sleep(300);
				}
				catch (InterruptedException ie)
				{
				}
			}

			setVisible(false);
			dispose();
		});
		thread.start();
	}

	public void doStep(String message)
	{
		currentStep++;
	}
}
