/*
 * Runs a video poker round with a double-up side game as a state machine over numbered phases. The
 * game state holds the phase, credit, bet, cards and pending win. Each click handler first passes
 * isActionAllowed, which checks a hash on the state and reloads the saved game and statistics when
 * the check fails, then acts by current phase and moves to the next. settleHand pays a finished
 * hand; the player may then double up, settled by resolveGamble, or collect. countWinStep moves
 * one step of the pending amount per call, and lastActionTime records when several phase changes
 * happened.
 */
package com.daltetro.videopokerfivecarddraw.state;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.daltetro.videopokerfivecarddraw.netutil.DeviceUtils;
import com.daltetro.videopokerfivecarddraw.netutil.HttpHelper;

public class PokerGame {

    public SoundPlayer sound;
    public GameState state;
    public HandStatistics stats;

    /**
     * Short and long labels of the nine paying results, best first; index i lines up with
     * payoutTable[i].
     */
    public String[] handNamesShort = {"ROYAL FLUSH", "STR. FLUSH", "4   KIND", "FULL HOUSE",
            "FLUSH", "STRAIGHT", "3   KIND", "2 PAIR", "JACKS" };
    public String[] handNamesLong = {"ROYAL FLUSH", "STR. FLUSH", "4 OF KIND", "FULL HOUSE",
            "FLUSH", "STRAIGHT", "3 OF KIND", "2 PAIR", "JACKS OR BETTER" };
    /**
     * Coins paid per coin bet, best result first. settleHand reads entry 8 - (rank - 1), so rank 1
     * uses the last entry (1) and rank 9 uses the first (250).
     */
    public int[] payoutTable = {250, 50, 25, 9, 6, 4, 3, 2, 1};

    /**
     * Wall-clock milliseconds, set at initialization and again on the phase changes that stamp it.
     */
    public long lastActionTime;
    Context context;

    public PokerGame(Context context){
        this.context = context;
        sound = new SoundPlayer(context);
        initialize();
    }

    public int getDealerCardValue(){
        return state.getDealerCardValue();
    }

    /**
     * Records the hand's rank in the statistics, so the rank must lie in 0 to 9, then pays it.
     * Rank 0 pays nothing and returns to phase 0. Rank 9 with a bet of 10 pays a flat 8000; any
     * other rank pays bet times the table entry. Example: bet 5 at rank 2 pays 5 × payoutTable[7]
     * = 10. A paying hand starts the looping double-up sound and enters phase 6.
     */
    public void settleHand(){
        stats.handCounts[this.getHandRank()]++;
        if(this.getHandRank() == 0){
            setWin(0);
            setPhase(0);
        }else {

            if((this.getHandRank() == 9) & (this.getCoins() == 10)){
                this.setWin(8000);
            }else {
                setWin(this.getCoins() * payoutTable[8 - (this.getHandRank() - 1)]);
            }

            // Counting starts from zero with the whole win still to count, so phase 6 counts up to
            // the full win.
            state.startValueWin = 0;
            state.tempValue = this.getPendingWin();

            sound.playDoubleUp();

            setPhase(6);
        }
    }

    public int getHandRank(){
        return state.getCombination();
    }

    public void updateHandRank(){
        state.updateCombination();
    }

    /**
     * Posts a JSON body with the device id and credit minus coins inserted from a new background
     * thread, keeping the network call off the caller's thread. Example: credit 150 and 20 coins
     * inserted send 130. Every failure is caught and printed; nothing is returned or retried.
     */
    public void sendRating(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("androidId", DeviceUtils.getAndroidId(context));
                    jsonData.put("rating", getCredit() - state.getCoinsIn());

                    HttpHelper.sendJson("http://rating-server.example:8080/FiveCard/fivecard/send_rating/" , jsonData.toString());
                }catch (IOException e){
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (RuntimeException e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Replaces the state and statistics with fresh objects; the statistics stay at zero until load
     * runs.
     */
    public void initialize(){
        this.state = new GameState(this.context);
        this.stats = new HandStatistics(this.context);
        this.lastActionTime = System.currentTimeMillis();
    }

    public void setPhase(int phase){
        this.state.setStep(phase);
    }

    public void resolveGamble(int playerCard, int bankerCard){

        // reduce both card codes to their leading digits before comparing
        if(playerCard/1000000 >=1)playerCard=playerCard/1000000;
        // Each step divides by a power of a hundred when the code is at least that large. For
        // example, 1203 becomes 12, and 7 stays 7.
        if(playerCard/10000 >=1)playerCard=playerCard/10000;
        if(playerCard/100 >=1)playerCard=playerCard/100;
        if(bankerCard/1000000 >=1)bankerCard=bankerCard/1000000;
        if(bankerCard/10000 >=1)bankerCard=bankerCard/10000;
        if(bankerCard/100 >=1)bankerCard=bankerCard/100;

        // A value of 1 beats everything. The player loses when not holding 1 and the dealer holds
        // 1 or a higher value. Example: player 5 against dealer 9 loses; player 1 against dealer
        // 13 wins.
        if((playerCard != 1) & ((playerCard < bankerCard) | (bankerCard == 1))) {
            // player lost
            setWin(0);
            setPhase(0);
        }else if(bankerCard == playerCard){
            // tie
            lastActionTime = System.currentTimeMillis();
            // Equal values, including both being 1, leave the pending win unchanged.
            setPhase(12);
        }else if((playerCard == 1) | (playerCard > bankerCard)){
            // player won
            state.startValueWin = this.getPendingWin();
            // The counting fields start at the old win with the old amount still to count, and the
            // win doubles, so phase 6 counts from old to new. Example: 40 becomes 80, counted up
            // from 40.
            state.startValueCredit = 0;
            state.tempValue = this.getPendingWin();
            this.setWin(this.getPendingWin() * 2);
            sound.playDoubleUp();
            setPhase(6);
        }
    }

    /**
     * Returns true when the state's hash check accepts the label. Otherwise it reloads the saved
     * state and statistics and returns false, so the calling handler does nothing.
     */
    public boolean isActionAllowed(String checkString){

        if(state.isHashValid(checkString)){
            return true;
        } else {
            loadGame();
            return false;
        }
    }

    public void loadGame(){
        this.state.load();
        this.stats.load();
    }

    public void setWin(int value){
        state.setWin(value);
    }

    /**
     * Saves like saveGame but skips phase 2. Because & does not short-circuit, the hash check
     * still runs in phase 2, so a failed check reloads the game even then.
     */
    public void saveGameWhenIdle(){
        if((this.getPhase() != 2) & isActionAllowed("save: " + this.getClass().getSimpleName())) {
            this.state.save();
            this.stats.save();
        }
    }

    public void addCredit(int value){
        state.addCredit(value);
    }

    public void saveGame(){
        if(isActionAllowed("save: " + this.getClass().getSimpleName())) {
            this.state.save();
            this.stats.save();
        }
    }

    public void addCoins(int value){
        state.changeBet(value);
    }

    public int getPhase(){
        return state.getStep();
    }

    public void setCoins(int value){
        state.setBet(value);
    }

    public int getCredit(){
        return state.getCredit();
    }

    public void setPrevBet(int value){
        state.setPrevBet(value);
    }

    public void resetCards(){
        state.resetCards();
    }

    public void setCredit(int value){state.setCredit(value); }

    public void dealCards(){
        state.dealCards();
    }

    public void toggleHold(int index){
        state.toggleHold(index);
    }

    public void hideUnheldCards(){
        state.hideUnheldCards();
    }

    public void selectPlayerCard(int index){
        state.selectPlayerCard(index);
    }

    public void drawNewCards(){
        state.dealDraw();
    }

    public boolean isCardShown(int index){
        return state.isCardShown(index);
    }

    public int getCoins(){
        return state.getBet();
    }

    public int getCardValue(int index){
        return state.getCardValue(index);
    }

    public int getPrevBet(){
        return state.getPrevBet();
    }

    public boolean isCardHeld(int index){
        return state.isCardHeld(index);
    }

    public void resetForDoubleUp(){
        state.resetForDoubleUp();
    }

    public boolean isCardDealer(int index){
        return state.isCardDealer(index);
    }

    public void setDealerCard(){
        state.setDealerCard();
    }

    public boolean isCardPlayer(int index){
        return state.isCardPlayer(index);
    }

    public int getPendingWin(){
        return state.getWin();
    }

    public void showCard(int index){
        state.showCard(index);
    }

    /**
     * Adds a coin to the bet without touching credit and counts it in coinsIn, which sendRating
     * subtracts from credit. In phase 0 it starts a round at bet 1, remembering the previous bet
     * and clearing cards and win. In phase 1 it raises the bet and deals automatically once the
     * bet reaches 10.
     */
    public void insertCoins(){
        if(isActionAllowed("insertCoins")) {
            if (getPhase() == 0) {
                setPrevBet(getCoins());
                setCoins(1);
                resetCards();
                setWin(0);
                this.state.setCoinsIn(this.state.getCoinsIn() + 1);
                setPhase(1);
            } else if (getPhase() == 1) {
                addCoins(1);
                this.state.setCoinsIn(this.state.getCoinsIn() + 1);

                if (getCoins() == 10) {
                    dealCards();
                    setPhase(3);
                }
            }
        }
    }

    /**
     * Moves one credit into the bet and plays the bet sound; with no credit, nothing happens.
     * Phase 0 starts a new round at bet 1, remembering the previous bet and clearing cards and
     * win.
     */
    public void clickBet(){
        if(isActionAllowed("clickBet")) {
            if ((getPhase() == 0) & (getCredit() > 0)) {
                setPrevBet(getCoins());
                resetCards();
                setWin(0);
                addCredit(-1);
                setCoins(1);
                sound.playBet();

                if (getCoins() == 10) {
                    dealCards();
                    setPhase(3);
                } else {
                    setPhase(1);
                }

            } else if ((getPhase() == 1) & (getCredit() > 0)) {
                // Raising the bet in phase 1 to 10 deals at once and enters phase 3.
                addCredit(-1);
                addCoins(1);
                sound.playBet();

                if (getCoins() == 10) {
                    dealCards();
                    setPhase(3);
                }
            }
        }
    }

    /**
     * Saves outside phase 2 first. From phase 0 it takes one credit for a bet of 1, then enters
     * phase 2 if credit remains and phase 1 otherwise. From phase 1 with credit it enters phase 2
     * directly. Both paths stamp lastActionTime on entering phase 2 and add no further coins here.
     */
    public void clickMaxBet(){
        if(isActionAllowed("clickMaxBet")) {
            saveGameWhenIdle();
            if ((getPhase() == 0) & (getCredit() > 0)) {
                setPrevBet(getCoins());
                resetCards();
                setWin(0);
                addCredit(-1);
                setCoins(1);
                sound.playBet();

                if (getCoins() == 10) {
                    dealCards();
                    setPhase(3);
                } else if (getCredit() > 0) {
                    lastActionTime = System.currentTimeMillis();
                    setPhase(2);
                } else {
                    setPhase(1);
                }

            } else if ((getPhase() == 1) & (getCredit() > 0)) {
                lastActionTime = System.currentTimeMillis();
                setPhase(2);
            }
        }
    }

    /**
     * Phase 1 deals the hand and enters phase 3. Phase 4 hides the unheld cards, draws
     * replacements and enters phase 5. Clicks in any other phase are ignored.
     */
    public void clickDraw(){

        if(isActionAllowed("clickDraw")) {
            if (getPhase() == 1) {
                dealCards();
                lastActionTime = System.currentTimeMillis();
                setPhase(3);
            }else if(getPhase() == 4){
                hideUnheldCards();
                drawNewCards();
                lastActionTime = System.currentTimeMillis();
                setPhase(5);
            }
        }
    }

    /**
     * Phase 4 toggles hold on the first card. Phase 7 starts a double-up round: it clears the card
     * slots, places the dealer card, stamps the time and enters phase 9.
     */
    public void clickHeld1(){
        if(isActionAllowed("clickHeld1")) {
            if (getPhase() == 4) {
                toggleHold(0);
                sound.playHeld();
            } else if (getPhase() == 7) {
                resetForDoubleUp();
                setDealerCard();
                lastActionTime = System.currentTimeMillis();
                setPhase(9);
            }
        }
    }

    /**
     * Phase 4 toggles hold on the second card. Phase 10 picks it as the player's double-up card
     * and enters phase 11. clickHeld3 and clickHeld4 do the same for the third and fourth cards.
     */
    public void clickHeld2(){
        if(isActionAllowed("clickHeld2")) {
            if (getPhase() == 4) {
                toggleHold(1);
                sound.playHeld();
            } else if (getPhase() == 10) {
                selectPlayerCard(1);
                sound.playHeld();
                lastActionTime = System.currentTimeMillis();
                setPhase(11);
            }
        }
    }

    public void clickHeld3(){
        if(isActionAllowed("clickHeld3")) {
            if (getPhase() == 4) {
                toggleHold(2);
                sound.playHeld();
            } else if (getPhase() == 10) {
                selectPlayerCard(2);
                sound.playHeld();
                lastActionTime = System.currentTimeMillis();
                setPhase(11);
            }
        }
    }

    public void clickHeld4(){
        if(isActionAllowed("clickHeld4")) {
            if (getPhase() == 4) {
                toggleHold(3);
                sound.playHeld();
            } else if (getPhase() == 10) {
                selectPlayerCard(3);
                sound.playHeld();
                lastActionTime = System.currentTimeMillis();
                setPhase(11);
            }
        }
    }

    /**
     * Phases 4 and 10 act on the fifth card like the other hold buttons. Phase 7 collects: the
     * pending win goes into credit at once, and the counting fields are set so phase 8 shows
     * credit rising from its old value while the win counts up from zero. The looping win sound
     * starts and the rating is sent.
     */
    public void clickHeld5(){
        if(isActionAllowed("clickHeld5")) {
            if (getPhase() == 4) {
                toggleHold(4);
                sound.playHeld();
            } else if (getPhase() == 7) {
                sound.playHeld();
                sound.playWin();
                state.startValueCredit = getCredit();
                state.startValueWin = 0;
                state.tempValue = this.getPendingWin();
                setCredit(getCredit() + getPendingWin());
                setPhase(8);
                this.sendRating();
            } else if (getPhase() == 10) {
                selectPlayerCard(4);
                sound.playHeld();
                lastActionTime = System.currentTimeMillis();
                setPhase(11);
            }
        }
    }

    // moves the pending amount over in steps scaled to its size
    public void countWinStep(){
        // Step sizes are 100000 above a million, then 10000, 1000, 100 and 10 at each lower
        // threshold, and otherwise 1. Phase 6 only moves tempValue into startValueWin; phase 8
        // also raises startValueCredit; phase 13 lowers it instead. Other phases do nothing.
        // Example: tempValue 250 takes 15 steps of 10 down to 100, then steps of 1.
        if(getPhase() == 6) {
            if (state.tempValue > 1000000) {
                state.tempValue = state.tempValue - 100000;
                state.startValueWin = state.startValueWin + 100000;
            } else if (state.tempValue > 100000) {
                state.tempValue = state.tempValue - 10000;
                state.startValueWin = state.startValueWin + 10000;
            } else if (state.tempValue > 10000) {
                state.tempValue = state.tempValue - 1000;
                state.startValueWin = state.startValueWin + 1000;
            } else if (state.tempValue > 1000) {
                state.tempValue = state.tempValue - 100;
                state.startValueWin = state.startValueWin + 100;
            } else if (state.tempValue > 100) {
                state.tempValue = state.tempValue - 10;
                state.startValueWin = state.startValueWin + 10;
            } else {
                state.tempValue--;
                state.startValueWin++;
            }
        }else if (getPhase() == 8) {
            if (state.tempValue > 1000000) {
                state.tempValue = state.tempValue - 100000;
                state.startValueWin = state.startValueWin + 100000;
                state.startValueCredit = state.startValueCredit + 100000;
            } else if (state.tempValue > 100000) {
                state.tempValue = state.tempValue - 10000;
                state.startValueWin = state.startValueWin + 10000;
                state.startValueCredit = state.startValueCredit + 10000;
            } else if (state.tempValue > 10000) {
                state.tempValue = state.tempValue - 1000;
                state.startValueWin = state.startValueWin + 1000;
                state.startValueCredit = state.startValueCredit + 1000;
            } else if (state.tempValue > 1000) {
                state.tempValue = state.tempValue - 100;
                state.startValueWin = state.startValueWin + 100;
                state.startValueCredit = state.startValueCredit + 100;
            } else if (state.tempValue > 100) {
                state.tempValue = state.tempValue - 10;
                state.startValueWin = state.startValueWin + 10;
                state.startValueCredit = state.startValueCredit + 10;
            } else {
                state.tempValue--;
                state.startValueWin++;
                state.startValueCredit++;
            }
        }else if (getPhase() == 13) {
            if (state.tempValue > 1000000) {
                state.tempValue = state.tempValue - 100000;
                state.startValueWin = state.startValueWin + 100000;
                state.startValueCredit = state.startValueCredit - 100000;
            } else if (state.tempValue > 100000) {
                state.tempValue = state.tempValue - 10000;
                state.startValueWin = state.startValueWin + 10000;
                state.startValueCredit = state.startValueCredit - 10000;
            } else if (state.tempValue > 10000) {
                state.tempValue = state.tempValue - 1000;
                state.startValueWin = state.startValueWin + 1000;
                state.startValueCredit = state.startValueCredit - 1000;
            } else if (state.tempValue > 1000) {
                state.tempValue = state.tempValue - 100;
                state.startValueWin = state.startValueWin + 100;
                state.startValueCredit = state.startValueCredit - 100;
            } else if (state.tempValue > 100) {
                state.tempValue = state.tempValue - 10;
                state.startValueWin = state.startValueWin + 10;
                state.startValueCredit = state.startValueCredit - 10;
            } else {
                state.tempValue--;
                state.startValueWin++;
                state.startValueCredit--;
            }
        }
    }

    public int getPlayerCardValue(){
        return state.getPlayerCardValue();
    }
}
