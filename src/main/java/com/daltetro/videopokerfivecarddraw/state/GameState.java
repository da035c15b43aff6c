/*
 * Holds the state of a five-card draw video poker game with a double-up round: coins, bet, credit,
 * win, step and a Hand of five cards, saved to SharedPreferences as Base64-encoded JSON. Cards are
 * ints from a 52-entry deck where a rank 1..13 is multiplied by 1, 100, 10000 or 1000000 to mark
 * the suit, and 0 marks an empty hand slot or a card already taken from a deck copy. Setters that
 * change checked fields call updateHash, and save writes only while that checksum still matches
 * the current fields. Dealing fills empty slots (dealCards, selectPlayerCard) or replaces unheld
 * cards (dealDraw), and evaluateCombination ranks the five cards.
 */
package com.daltetro.videopokerfivecarddraw.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameState {
    /**
     * Weighted by 2 in the checksum; changed only by setCoinsIn, reset and load.
     */
    private int coinsIn;
    /**
     * Used only to reach the "MY_PREFS" SharedPreferences in save and load.
     */
    Context context;
    private int bet;
    private int prevBet;
    private int credit;
    /**
     * Five card slots plus the stored combination; its computeTotal feeds the checksum.
     */
    private Hand hand;
    private int win;
    /**
     * These public fields are saved and restored like the rest, but they are outside the checksum,
     * so writing them directly does not stop save.
     */
    public int startValueWin;
    public int startValueCredit;
    public int tempValue;
    private int step;
    // Checksum of the state; saving is skipped when it no longer matches
    private int hash;

    /**
     * Starts from reset() defaults; stored state is applied only by a separate load() call.
     */
    public GameState(Context context) {
        this.context = context;
        reset();
    }

    /**
     * Recomputes from the current fields and compares with the value kept by the last updateHash,
     * so it holds right after any updating setter, reset or load.
     */
    public boolean isHashValid(String origin) {
        return hash == computeHash();
    }

    public int getWin() {
        return win;
    }

    public int getCredit() {
        return credit;
    }

    public int getBet() {
        return bet;
    }

    public int getStep() {
        return step;
    }

    /**
     * Writes nothing when the checksum check fails, and any JSON or storage exception is printed
     * and swallowed, so the caller gets no sign that nothing was written.
     */
    public void save() {
        if (isHashValid("save")) {
            try {
                JSONObject json = new JSONObject();
                json.put("coinsIn", this.coinsIn);
                json.put("startValueWin", this.startValueWin);
                json.put("startValueCredit", this.startValueCredit);
                json.put("tempValue", this.tempValue);
                json.put("step", this.step);
                json.put("bet", this.bet);
                json.put("prevBet", this.prevBet);
                json.put("credit", this.credit);
                json.put("win", this.win);
                JSONArray cardsArray = new JSONArray();
                // Exactly five cards are stored, which assumes the hand has at least five slots;
                // load reads them back by array length.
                for (int i = 0; i < 5; i++) {
                    JSONObject cardJson = new JSONObject();
                    // The stored key names must match those read in load.
                    cardJson.put("value", this.hand.cards[i].value);
                    cardJson.put("held", this.hand.cards[i].held);
                    cardJson.put("show", this.hand.cards[i].shown);
                    cardJson.put("player", this.hand.cards[i].playerCard);
                    cardJson.put("dealer", this.hand.cards[i].dealerCard);
                    cardsArray.put(cardJson);
                }
                JSONObject handJson = new JSONObject();
                handJson.put("cards", cardsArray);
                handJson.put("combination", this.hand.combination);
                json.put("cardsHand", handJson);
                // commit writes synchronously before returning.
                SharedPreferences.Editor edit = this.context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).edit();
                // The JSON is Base64-encoded with the default flags, the same flags load
                // decodes with.
                edit.putString("variablesPM", Base64.encodeToString(json.toString().getBytes(), Base64.DEFAULT));
                edit.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void load() {
        try {
            String encoded = this.context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).getString("variablesPM", "");
            if (!"".equals(encoded)) {
                // Decoding mirrors save: Base64 with default flags first, then the JSON text.
                JSONObject json = new JSONObject(new String(Base64.decode(encoded, Base64.DEFAULT)));
                this.coinsIn = json.getInt("coinsIn");
                this.startValueWin = json.getInt("startValueWin");
                this.startValueCredit = json.getInt("startValueCredit");
                this.tempValue = json.getInt("tempValue");
                this.step = json.getInt("step");
                this.bet = json.getInt("bet");
                this.prevBet = json.getInt("prevBet");
                this.credit = json.getInt("credit");
                this.win = json.getInt("win");
                JSONObject handJson = json.getJSONObject("cardsHand");
                this.hand.combination = handJson.getInt("combination");
                JSONArray cardsArray = handJson.getJSONArray("cards");
                // Iterates over the stored count rather than five; a longer array throws out of
                // bounds and ends in the catch block's reset.
                for (int i = 0; i < cardsArray.length(); i++) {
                    JSONObject cardJson = cardsArray.getJSONObject(i);
                    this.hand.cards[i].value = cardJson.getInt("value");
                    this.hand.cards[i].held = cardJson.getBoolean("held");
                    this.hand.cards[i].shown = cardJson.getBoolean("show");
                    this.hand.cards[i].playerCard = cardJson.getBoolean("player");
                    this.hand.cards[i].dealerCard = cardJson.getBoolean("dealer");
                }
                // No checksum is stored, so the hash is rebuilt from the loaded values, which lets
                // save write again right after a load.
                updateHash("load");
                return;
            }
            // Reached when the key is absent, since getString then returns the "" default; a parse
            // failure or missing key instead reaches the catch, whose reset also undoes fields
            // already overwritten.
            reset();
        } catch (Exception e) {
            e.printStackTrace();
            reset();
        }
    }

    public void reset() {
        this.coinsIn = 0;
        this.startValueWin = 0;
        this.startValueCredit = 0;
        this.tempValue = 0;
        this.step = 0;
        this.bet = 1;
        this.prevBet = 1;
        this.credit = 0;
        this.win = 0;
        this.hand = new Hand();
        // Recomputed last so the checksum covers the defaults; see computeHash for how they form
        // the hashed string.
        updateHash("init");
    }

    public void resetCards() {
        this.hand.reset();
        updateHash("resetCards");
    }

    public void resetForDoubleUp() {
        this.hand.resetForDoubleUp();
        updateHash("resetCardsForDoubleUp");
    }

    /**
     * delta may be negative; the sum is not clamped here.
     */
    public void changeBet(int delta) {
        this.bet += delta;
        updateHash("betChange");
    }

    /**
     * Toggles rather than sets, so two calls for the same index restore the earlier visibility.
     */
    public void showCard(int i) {
        this.hand.cards[i].toggleShown();
        updateHash("setCardShow");
    }

    public void toggleHold(int i) {
        this.hand.cards[i].toggleHeld();
    }

    /**
     * Also a toggle: it hides the unheld cards only if they are shown when called, and shows any
     * that were hidden.
     */
    public void hideUnheldCards() {
        for (int i = 0; i < 5; i++) {
            if (!this.hand.cards[i].held) {
                this.hand.cards[i].toggleShown();
            }
        }
        updateHash("setHideCard");
    }

    // Full deck: rank 1..13 times 1, 100, 10000 or 1000000 depending on the suit
    private int[] createDeck() {
        // A new array on every call, so callers can zero entries to mark taken cards without
        // affecting later deals; no entry is 0, which keeps 0 free as the empty marker.
        return new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300, 10000, 20000, 30000, 40000, 50000, 60000, 70000, 80000, 90000, 100000, 110000, 120000, 130000, 1000000, 2000000, 3000000, 4000000, 5000000, 6000000, 7000000, 8000000, 9000000, 10000000, 11000000, 12000000, 13000000};
    }

    public void dealCards() {
        // A full deck is used, so only slots still at 0 are filled; the cards filled in one call
        // are distinct because each taken entry is zeroed.
        fillEmptySlots(createDeck(), 0);
        updateHash("cardDeal");
    }

    /**
     * Slot i takes allCards[offset + i], so with offset 5 the five replacement slots line up
     * one-to-one with hand positions and held slots skip theirs.
     */
    private void replaceUnheldCards(int[] allCards, int offset) {
        for (int i = 0; i < this.hand.cards.length; i++) {
            if (!this.hand.cards[i].held) {
                this.hand.cards[i].value = allCards[offset + i];
            }
        }
    }

    public void dealDraw() {
        // With the current hand removed, no replacement repeats a card in the hand or another
        // replacement.
        int[] deck = removeHandCards(createDeck());
        // First five slots hold the current hand, the last five the replacement cards
        int[] drawn = new int[10];
        drawn[0] = this.hand.cards[0].value;
        drawn[1] = this.hand.cards[1].value;
        drawn[2] = this.hand.cards[2].value;
        drawn[3] = this.hand.cards[3].value;
        drawn[4] = this.hand.cards[4].value;
        for (int i = 5; i < drawn.length; i++) {
            // Linear probe from a random start: the index is advanced before the first read,
            // wrapping 52 to 0, and zeroed entries are passed over; e.g. start 51 reads deck[0]
            // first.
            int nextInt = new Random().nextInt(52);
            while (drawn[i] == 0) {
                nextInt++;
                if (nextInt == 52) {
                    nextInt = 0;
                }
                drawn[i] = deck[nextInt];
                deck[nextInt] = 0;
            }
        }
        replaceUnheldCards(drawn, 5);
        updateHash("cardDeal2");
    }

    /**
     * Fills empty slots from index 1 on, leaving slot 0 for setDealerCard, and draws from a deck
     * without the values currently in the hand, slot 0 included. Slots that are not 0 when called
     * are left as they are before the chosen index is marked.
     */
    public void selectPlayerCard(int index) {
        int[] deck = removeHandCards(createDeck());
        fillEmptySlots(deck, 1);
        this.hand.cards[index].markPlayerCard();
        updateHash("selectCardPlayer");
    }

    public int getPrevBet() {
        return this.prevBet;
    }

    public boolean isCardShown(int i) {
        return this.hand.cards[i].shown;
    }

    public int getCardValue(int i) {
        return this.hand.cards[i].value;
    }

    public boolean isCardHeld(int i) {
        return this.hand.cards[i].held;
    }

    public boolean isCardPlayer(int i) {
        return this.hand.cards[i].playerCard;
    }

    public boolean isCardDealer(int i) {
        return this.hand.cards[i].dealerCard;
    }

    public void setDealerCard() {
        // randomCardValue picks from a full fresh deck, so this value is not checked against the
        // other slots.
        this.hand.cards[0].setDealerCard(randomCardValue());
        updateHash("setDealer");
    }

    // Clears from the deck the cards that are already in the hand
    private int[] removeHandCards(int[] allCards) {
        for (int i = 0; i < this.hand.cards.length; i++) {
            int length = allCards.length;
            int j = 0;
            while (true) {
                if (j >= length) {
                    break;
                } else if (this.hand.cards[i].value == allCards[j]) {
                    allCards[j] = 0;
                    break;
                } else {
                    j++;
                }
            }
        }
        return allCards;
    }

    // Fills empty hand slots from offset on with cards still in the deck
    private int[] fillEmptySlots(int[] allCards, int offset) {
        for (int i = offset; i < this.hand.cards.length; i++) {
            Random random = new Random();
            int nextInt = random.nextInt(52);
            while (true) {
                if (this.hand.cards[i].value != 0) {
                    break;
                }
                int next = nextInt + 1;
                if (next == 52) {
                    next = 0;
                }
                this.hand.cards[i].value = allCards[next];
                allCards[next] = 0;
                nextInt = next;
            }
        }
        return allCards;
    }

    public int randomCardValue() {
        // Uniform over all 52 encoded values, independent of the hand.
        return createDeck()[new Random().nextInt(52)];
    }

    public int getPlayerCardValue() {
        return this.hand.getPlayerCardValue();
    }

    public int getDealerCardValue() {
        return this.hand.getDealerCardValue();
    }

    public void setPrevBet(int i) {
        this.prevBet = i;
        updateHash("setPrevBet");
    }

    public void setWin(int i) {
        this.win = i;
        updateHash("setWin");
    }

    /**
     * Adds i as given, so a negative value lowers the credit.
     */
    public void addCredit(int i) {
        this.credit += i;
        updateHash("creditChange");
    }

    public void setCredit(int i) {
        this.credit = i;
        updateHash("setCredit");
    }

    /**
     * Concatenates the weighted decimal values into one string and takes its String.hashCode; e.g.
     * step 2, bet 3, prevBet 1, credit 10, win 0, coinsIn 5 give "14", "18", "5", "40", "0", "10",
     * so "1418540010" followed by the hand total. After reset the string starts "065000". The
     * startValue fields and tempValue are not part of it.
     */
    public int computeHash() {
        return ("" + (this.step * 7) + (this.bet * 6) + (this.prevBet * 5) + (this.credit * 4) + (this.win * 3) + (this.coinsIn * 2) + this.hand.computeTotal()).hashCode();
    }

    /**
     * Must follow every change to a checked field, or isHashValid fails and save stops writing
     * until the next updateHash.
     */
    public void updateHash(String origin) {
        this.hash = computeHash();
    }

    // 9 royal flush, 8 straight flush, 7 four of a kind, 6 full house, 5 flush,
    // 4 straight, 3 three of a kind, 2 two pair, 1 pair of jacks or better / aces, 0 nothing
    public int evaluateCombination() {
        // Works on a long copy of the five values, so the hand is not reordered; the five-pass
        // bubble sort puts them in ascending order, which every positional check below relies on.
        long[] values = new long[5];
        values[0] = this.hand.cards[0].value;
        values[1] = this.hand.cards[1].value;
        values[2] = this.hand.cards[2].value;
        values[3] = this.hand.cards[3].value;
        values[4] = this.hand.cards[4].value;
        for (int pass = 0; pass < 5; pass++) {
            for (int k = 0; k < 4; k++) {
                if (values[k] > values[k + 1]) {
                    long swap = values[k];
                    values[k] = values[k + 1];
                    values[k + 1] = swap;
                }
            }
        }
        // Royal flush per suit: ascending order puts the ace (1 times the suit factor) first, then
        // 10, J, Q and K of the same suit.
        if (((values[4] == 13 ? 1 : 0) & (values[3] == 12 ? 1 : 0) & (values[2] == 11 ? 1 : 0) & (values[1] == 10 ? 1 : 0) & (values[0] == 1 ? 1 : 0)) != 0) {
            return 9;
        }
        if (((values[4] == 1300 ? 1 : 0) & (values[3] == 1200 ? 1 : 0) & (values[2] == 1100 ? 1 : 0) & (values[1] == 1000 ? 1 : 0) & (values[0] == 100 ? 1 : 0)) != 0) {
            return 9;
        }
        if (((values[4] == 130000 ? 1 : 0) & (values[3] == 120000 ? 1 : 0) & (values[2] == 110000 ? 1 : 0) & (values[1] == 100000 ? 1 : 0) & (values[0] == 10000 ? 1 : 0)) != 0) {
            return 9;
        }
        if (((values[4] == 13000000 ? 1 : 0) & (values[3] == 12000000 ? 1 : 0) & (values[2] == 11000000 ? 1 : 0) & (values[1] == 10000000 ? 1 : 0) & (values[0] == 1000000 ? 1 : 0)) != 0) {
            return 9;
        }
        // Four gaps equal to one suit factor can only come from five consecutive ranks of that
        // suit, e.g. 5000000 to 9000000; an ace-low run such as 1, 2, 3, 4, 5 passes too.
        if (((values[4] - values[3] == 1000000 ? 1 : 0) & (values[3] - values[2] == 1000000 ? 1 : 0) & (values[2] - values[1] == 1000000 ? 1 : 0) & (values[1] - values[0] == 1000000 ? 1 : 0)) != 0) {
            return 8;
        }
        if (((values[4] - values[3] == 10000 ? 1 : 0) & (values[3] - values[2] == 10000 ? 1 : 0) & (values[2] - values[1] == 10000 ? 1 : 0) & (values[1] - values[0] == 10000 ? 1 : 0)) != 0) {
            return 8;
        }
        if (((values[4] - values[3] == 100 ? 1 : 0) & (values[3] - values[2] == 100 ? 1 : 0) & (values[2] - values[1] == 100 ? 1 : 0) & (values[1] - values[0] == 100 ? 1 : 0)) != 0) {
            return 8;
        }
        if (((values[4] - values[3] == 1 ? 1 : 0) & (values[3] - values[2] == 1 ? 1 : 0) & (values[2] - values[1] == 1 ? 1 : 0) & (values[1] - values[0] == 1 ? 1 : 0)) != 0) {
            return 8;
        }
        // Flush: top-suit values divided by 1000000 are 1..13; the two middle checks also keep the
        // quotient below 14 so higher suits, whose quotients are 100 or more, fail, and the last
        // takes the plain ranks 1..13.
        if (((values[4] / 1000000 >= 1 ? 1 : 0) & (values[3] / 1000000 >= 1 ? 1 : 0) & (values[2] / 1000000 >= 1 ? 1 : 0) & (values[1] / 1000000 >= 1 ? 1 : 0) & (values[0] / 1000000 >= 1 ? 1 : 0)) != 0) {
            return 5;
        }
        if (((values[4] / 10000 >= 1 ? 1 : 0) & (values[3] / 10000 >= 1 ? 1 : 0) & (values[2] / 10000 >= 1 ? 1 : 0) & (values[1] / 10000 >= 1 ? 1 : 0) & (values[0] / 10000 >= 1 ? 1 : 0) & (values[4] / 10000 < 14 ? 1 : 0) & (values[3] / 10000 < 14 ? 1 : 0) & (values[2] / 10000 < 14 ? 1 : 0) & (values[1] / 10000 < 14 ? 1 : 0) & (values[0] / 10000 < 14 ? 1 : 0)) != 0) {
            return 5;
        }
        if (((values[4] / 100 >= 1 ? 1 : 0) & (values[3] / 100 >= 1 ? 1 : 0) & (values[2] / 100 >= 1 ? 1 : 0) & (values[1] / 100 >= 1 ? 1 : 0) & (values[0] / 100 >= 1 ? 1 : 0) & (values[4] / 100 < 14 ? 1 : 0) & (values[3] / 100 < 14 ? 1 : 0) & (values[2] / 100 < 14 ? 1 : 0) & (values[1] / 100 < 14 ? 1 : 0) & (values[0] / 100 < 14 ? 1 : 0)) != 0) {
            return 5;
        }
        if (((values[4] < 14 ? 1 : 0) & (values[3] < 14 ? 1 : 0) & (values[2] < 14 ? 1 : 0) & (values[1] < 14 ? 1 : 0) & (values[0] < 14 ? 1 : 0)) != 0) {
            return 5;
        }
        // Strip the suit factor, leaving only the ranks 1..13
        long rank0 = values[0];
        long rank1 = values[1];
        long rank2 = values[2];
        long rank3 = values[3];
        long rank4 = values[4];
        // e.g. 120000 is below 1000000, so the 10000 step gives 12 and the 100 step is skipped;
        // 1100 passes only the last step and gives 11.
        if (rank0 / 1000000 >= 1) {
            rank0 /= 1000000;
        }
        if (rank0 / 10000 >= 1) {
            rank0 /= 10000;
        }
        if (rank0 / 100 >= 1) {
            rank0 /= 100;
        }
        if (rank1 / 1000000 >= 1) {
            rank1 /= 1000000;
        }
        if (rank1 / 10000 >= 1) {
            rank1 /= 10000;
        }
        if (rank1 / 100 >= 1) {
            rank1 /= 100;
        }
        if (rank2 / 1000000 >= 1) {
            rank2 /= 1000000;
        }
        if (rank2 / 10000 >= 1) {
            rank2 /= 10000;
        }
        if (rank2 / 100 >= 1) {
            rank2 /= 100;
        }
        if (rank3 / 1000000 >= 1) {
            rank3 /= 1000000;
        }
        if (rank3 / 10000 >= 1) {
            rank3 /= 10000;
        }
        if (rank3 / 100 >= 1) {
            rank3 /= 100;
        }
        if (rank4 / 1000000 >= 1) {
            rank4 /= 1000000;
        }
        if (rank4 / 10000 >= 1) {
            rank4 /= 10000;
        }
        if (rank4 / 100 >= 1) {
            rank4 /= 100;
        }
        values[0] = rank0;
        values[1] = rank1;
        values[2] = rank2;
        values[3] = rank3;
        values[4] = rank4;
        // Sorted again because stripping the suit changes the order, e.g. a plain 13 sat below 100
        // before.
        for (int pass = 0; pass < 5; pass++) {
            for (int k = 0; k < 4; k++) {
                if (values[k] > values[k + 1]) {
                    long swap = values[k];
                    values[k] = values[k + 1];
                    values[k + 1] = swap;
                }
            }
        }
        // Four equal ranks sit at positions 1..4 or 0..3; checked first so the looser full house
        // and three-of-a-kind patterns cannot claim it.
        if (((values[4] == values[3] ? 1 : 0) & (values[3] == values[2] ? 1 : 0) & (values[2] == values[1] ? 1 : 0)) != 0) {
            return 7;
        }
        if (((values[3] == values[2] ? 1 : 0) & (values[2] == values[1] ? 1 : 0) & (values[1] == values[0] ? 1 : 0)) != 0) {
            return 7;
        }
        // Three high with a pair low, or a pair high with three low; checked before three of a
        // kind, which would also match.
        if (((values[4] == values[3] ? 1 : 0) & (values[3] == values[2] ? 1 : 0) & (values[1] == values[0] ? 1 : 0)) != 0) {
            return 6;
        }
        if (((values[4] == values[3] ? 1 : 0) & (values[2] == values[1] ? 1 : 0) & (values[1] == values[0] ? 1 : 0)) != 0) {
            return 6;
        }
        // A bottom gap of 9 covers the ace-high straight: ranks 1, 10, 11, 12, 13 give 10 - 1 = 9.
        // Any single-suit hand already returned, so this is a mixed-suit straight.
        if (((values[4] - values[3] == 1 ? 1 : 0) & (values[3] - values[2] == 1 ? 1 : 0) & (values[2] - values[1] == 1 ? 1 : 0) & ((values[1] - values[0] == 1 || values[1] - values[0] == 9) ? 1 : 0)) != 0) {
            return 4;
        }
        if (((values[4] == values[3] ? 1 : 0) & (values[3] == values[2] ? 1 : 0)) != 0) {
            return 3;
        }
        if (((values[3] == values[2] ? 1 : 0) & (values[2] == values[1] ? 1 : 0)) != 0) {
            return 3;
        }
        if (((values[2] == values[1] ? 1 : 0) & (values[1] == values[0] ? 1 : 0)) != 0) {
            return 3;
        }
        // Two pairs sit at 3-4 with 1-2, 2-3 with 0-1, or 3-4 with 0-1, leaving the odd card
        // lowest, highest or in the middle.
        if (((values[4] == values[3] ? 1 : 0) & (values[2] == values[1] ? 1 : 0)) != 0) {
            return 2;
        }
        if (((values[3] == values[2] ? 1 : 0) & (values[1] == values[0] ? 1 : 0)) != 0) {
            return 2;
        }
        if (((values[4] == values[3] ? 1 : 0) & (values[1] == values[0] ? 1 : 0)) != 0) {
            return 2;
        }
        // A lone pair scores only above rank 10 or as aces (1); e.g. sorted 2, 3, 5, 11, 11
        // returns 1, while a pair of tens falls through to 0.
        if (((values[4] == values[3] ? 1 : 0) & (values[3] > 10 || values[3] == 1 ? 1 : 0)) != 0) {
            return 1;
        }
        if (((values[3] == values[2] ? 1 : 0) & (values[3] > 10 || values[3] == 1 ? 1 : 0)) != 0) {
            return 1;
        }
        if (((values[2] == values[1] ? 1 : 0) & (values[2] > 10 || values[2] == 1 ? 1 : 0)) != 0) {
            return 1;
        }
        return ((values[1] == values[0] ? 1 : 0) & (values[1] > 10 || values[1] == 1 ? 1 : 0)) != 0 ? 1 : 0;
    }

    public void updateCombination() {
        // Stored in the hand, from where save persists it and getCombination reads it.
        this.hand.combination = evaluateCombination();
    }

    public int getCombination() {
        return this.hand.combination;
    }

    public void setBet(int newBet) {
        this.bet = newBet;
        updateHash("setBet");
    }

    public void setStep(int newStep) {
        this.step = newStep;
        updateHash("setStep");
    }

    public int getCoinsIn() {
        return this.coinsIn;
    }

    public void setCoinsIn(int coins) {
        this.coinsIn = coins;
        updateHash("setCoinsIn");
    }

}
