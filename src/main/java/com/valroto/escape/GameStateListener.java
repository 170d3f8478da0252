/*
 * On a passed state change, records progress through GameScreen.saveProgress(0, 1) and prints any
 * exception instead of passing it on.
 */
package com.valroto.escape;

import unnamed.StateListener;

final class GameStateListener implements StateListener
{

	private GameScreen game;

	GameStateListener( GameScreen game )
	{
		this.game = game;
	}

	public final void onStateChanged( boolean pass )
	{
		try
		{
			if (pass == true)
			{
				GameScreen.saveProgress( 0 , 1 );
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

}
