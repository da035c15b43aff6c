package com.daltetro.videopokerfivecarddraw.state;

import static com.daltetro.videopokerfivecarddraw.view.GameScreenTest.setCards;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	PokerGame game = new PokerGame(RuntimeEnvironment.getApplication());

	int rank(int... values) throws Exception {
		setCards(game, values);
		return game.state.evaluateCombination();
	}

	@Test
	public void handsAreRatedFromNothingToRoyalFlush() throws Exception {
		assertEquals(9, rank(130000, 10000, 110000, 120000, 100000));
		assertEquals(8, rank(3000000, 1000000, 2000000, 5000000, 4000000));
		assertEquals(7, rank(7, 700, 2, 70000, 7000000));
		assertEquals(6, rank(3, 300, 30000, 9, 900));
		assertEquals(5, rank(20000, 50000, 90000, 110000, 130000));
		assertEquals(4, rank(1, 1000, 110000, 12000000, 13));
		assertEquals(4, rank(2, 300, 40000, 5000000, 6));
		assertEquals(3, rank(8, 800, 80000, 2, 13));
		assertEquals(2, rank(4, 400, 9, 900, 13));
		assertEquals(1, rank(11, 1100, 2, 300, 40000));
		assertEquals(1, rank(100, 1, 2, 300, 40000));
		assertEquals(0, rank(10, 1000, 2, 300, 40000));
		assertEquals(0, rank(2, 400, 60000, 8000000, 13));
	}

	@Test
	public void settledHandIsCountedAndPaidByThePayTable() throws Exception {
		game.addCoins(9);
		setCards(game, 10, 11, 12, 13, 1);
		game.updateHandRank();
		game.settleHand();
		assertEquals(6, game.getPhase());
		assertEquals(8000, game.getPendingWin());
		assertEquals(8000, game.state.tempValue);
		assertEquals(1, game.stats.handCounts[9]);

		game.addCoins(-1);
		game.settleHand();
		assertEquals(9 * 250, game.getPendingWin());

		setCards(game, 11, 1100, 2, 300, 40000);
		game.updateHandRank();
		game.settleHand();
		assertEquals(9, game.getPendingWin());

		setCards(game, 10, 1000, 2, 300, 40000);
		game.updateHandRank();
		game.settleHand();
		assertEquals(0, game.getPhase());
		assertEquals(0, game.getPendingWin());
		assertEquals(1, game.stats.handCounts[0]);
	}

	@Test
	public void gambleComparesRanksWithTheAceHighest() {
		game.setWin(10);
		game.resolveGamble(1000000, 130000);
		assertEquals(6, game.getPhase());
		assertEquals(20, game.getPendingWin());
		assertEquals(10, game.state.tempValue);

		game.resolveGamble(13, 1000);
		assertEquals(40, game.getPendingWin());

		game.resolveGamble(500, 5000000);
		assertEquals(12, game.getPhase());
		assertEquals(40, game.getPendingWin());

		game.resolveGamble(130000, 1);
		assertEquals(0, game.getPhase());
		assertEquals(0, game.getPendingWin());
	}

	@Test
	public void dealingNeverRepeatsACardNorDrawsOneTheHandHeld() {
		for (int round = 0; round < 200; round++) {
			game.resetCards();
			game.dealCards();
			Set<Integer> dealt = hand();
			assertEquals(5, dealt.size());

			game.toggleHold(0);
			game.toggleHold(3);
			game.hideUnheldCards();
			game.drawNewCards();
			assertEquals(5, hand().size());
			assertFalse(dealt.contains(game.getCardValue(1)));
			assertFalse(dealt.contains(game.getCardValue(2)));
			assertFalse(dealt.contains(game.getCardValue(4)));

			game.resetForDoubleUp();
			game.setDealerCard();
			game.selectPlayerCard(2);
			assertEquals(5, hand().size());
		}
	}

	Set<Integer> hand() {
		Set<Integer> values = new HashSet<>();
		for (int i = 0; i < 5; i++)
			if (game.getCardValue(i) != 0)
				values.add(game.getCardValue(i));
		return values;
	}
}
