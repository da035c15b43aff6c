/*
 * Mutable state of one card slot: its value, whether it is held or face up, and whether it is the
 * player's or the dealer's card in the double-up round. reset restores every default, and getScore
 * adds one to the value of a face-up card.
 */
package com.daltetro.videopokerfivecarddraw.state;

public class CardState {
    public int value = 0;
    public boolean held = false;
    public boolean shown = false;
    public boolean playerCard = false;
    public boolean dealerCard = false;

    public void reset(){
        this.value = 0;
        this.held = false;
        this.shown = false;
        this.playerCard = false;
        this.dealerCard = false;
    }

    public void setDealerCard(int value){
        this.value = value;
        this.dealerCard = true;
    }

    public void toggleHeld(){
        if(this.held){
            this.held = false;
        } else {
            this.held = true;
        }
    }

    public void toggleShown(){
        if(this.shown){
            this.shown = false;
        } else {
            this.shown = true;
        }
    }

    /**
     * A slot that already holds the dealer's card is left unchanged, so one slot never carries
     * both marks through this call.
     */
    public void markPlayerCard(){

        if(!dealerCard) {
            this.playerCard = true;
            this.shown = true;
        }
    }

    public int getScore(){

        return this.value + (shown ? 1 : 0);
    }
}
