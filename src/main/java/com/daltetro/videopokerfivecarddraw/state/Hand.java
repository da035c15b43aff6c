/*
 * Holds five card slots and a combination code. The two getters return the value of the first slot
 * flagged as dealer or player card, or 0 when no slot is flagged. reset clears the slots and the
 * combination, while resetForDoubleUp clears only the slots.
 */
package com.daltetro.videopokerfivecarddraw.state;

public class Hand {
    public CardState[] cards;
    public int combination = 0;

    public Hand() {
        createCards();
        this.combination = 0;
    }

    int total;

    private void createCards(){
        this.cards = new CardState[5];

        for(int i = 0; i < 5; i++){
            this.cards[i] = new CardState();
        }
    }

    public int getDealerCardValue(){
        int result = 0;

        for(int i = 0; i < 5; i++){
            if(this.cards[i].dealerCard){
                result = this.cards[i].value;
                break;
            }
        }

        return result;
    }

    public int getPlayerCardValue(){
        int result = 0;

        for(int i = 0; i < 5; i++){
            if(this.cards[i].playerCard){
                result = this.cards[i].value;
                break;
            }
        }

        return result;
    }

    public void reset(){
        this.combination = 0;

        for(int i = 0; i < 5; i++) {
            cards[i].reset();
        }
    }

    public void resetForDoubleUp(){
        for(int i = 0; i < 5; i++) {
            cards[i].reset();
        }
    }

    /**
     * Sums each slot's score and also stores the result in total. Each face-up card adds one to
     * its value, so values 3 and 5 with one card face up give 9.
     */
    public int computeTotal() {
        total = 0;

        for(int i = 0; i < this.cards.length; i++) {
            total += cards[i].getScore();
        }

        return total;
    }
}
