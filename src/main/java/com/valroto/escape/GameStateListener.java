package com.valroto.escape;

import unnamed.StateListener;

final class GameStateListener implements StateListener
{

	private GameLogic game;

	GameStateListener( GameLogic game )
	{
		this.game = game;
	}

	public final void onStateChanged( boolean pass )
	{
		try
		{
			if (pass == true)
			{
				GameLogic.saveProgress( 0 , 1 );
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

}
