package com.daltetro.videopokerfivecarddraw.state;

public class CardState {
    public int value = 0;
    public boolean selected = false;
    public boolean highlighted = false;
    public boolean autoHeld = false;
    public boolean assigned = false;

    public void reset(){
        this.value = 0;
        this.selected = false;
        this.highlighted = false;
        this.autoHeld = false;
        this.assigned = false;
    }

    public void setValue(int value){
        this.value = value;
        this.assigned = true;
    }

    public void toggleSelected(){
        if(this.selected){
            this.selected = false;
        } else {
            this.selected = true;
        }
    }

    public void toggleHighlighted(){
        if(this.highlighted){
            this.highlighted = false;
        } else {
            this.highlighted = true;
        }
    }

    public void markAutoHeld(){

        if(!assigned) {
            this.autoHeld = true;
            this.highlighted = true;
        }
    }

    public int getScore(){

        return this.value + (highlighted ? 1 : 0);
    }
}
