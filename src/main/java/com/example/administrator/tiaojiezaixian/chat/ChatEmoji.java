package com.example.administrator.tiaojiezaixian.chat;

/**
 * One emoji: its drawable id and the code such as "[微笑]" that stands for it in a message. A
 * filler cell has id 0 and an empty code.
 */
public class ChatEmoji {
    private int id;
    private String character;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }
}
