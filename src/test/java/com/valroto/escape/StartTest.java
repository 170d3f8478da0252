package com.valroto.escape;

import org.junit.Test;

public class StartTest {

	@Test
	public void startRunsLogoSoundQuestionStoryAndCoverToTheMenuWhoseItemsCycle() throws Exception {
		Player player = Player.start();
		player.await(7); // after the logo splash, the sound question
		// The right soft key answers no, so no music plays during the story.
		player.press(Player.RIGHT_SOFT);
		player.await(38); // the story pages
		player.press(Player.LEFT_SOFT);
		player.await(2); // the cover
		player.press(Player.FIRE);
		player.await(3); // the main menu, on story

		player.press(Player.LEFT);
		// The menu keeps about selected after returning, so (4 + 5) % 6 = 3, and five steps right
		// reach help.
		player.press('4'); // 4 is left too: past the first item to about
		player.press('5');
		player.await(5);
		player.press(Player.RIGHT_SOFT);
		player.await(3);
		for (int i = 0; i < 5; i++) {
			player.press(Player.RIGHT); // round the six items to help
		}
		player.press(Player.FIRE);
		player.await(4);
	}
}
