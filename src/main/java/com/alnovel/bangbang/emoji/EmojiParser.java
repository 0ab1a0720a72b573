/*
 * Finds emoji literals in text and returns each match's emoji and index range. The constructor
 * flattens the registry's emojis into one literal list sorted longest first, a map from literal to
 * emoji, and a set of main literals. parseEmojis scans left to right. At each position it takes
 * the first, and therefore longest, literal that starts there and jumps past it; if none matches,
 * it moves one character on. Matches never overlap.
 */
package com.alnovel.bangbang.emoji;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

public class EmojiParser {
    
    private ArrayList<String> sortedLiteralList;
    private HashMap<String, Emoji> emojiMapByLiterals;
    private HashSet<String> mainLiteralsSet;
    
    public EmojiParser(EmojiRegistry emojiRegistry) {
        ArrayList<Emoji> emojiList = emojiRegistry.getEmojiList();
        
        sortedLiteralList = new ArrayList<String>();
        emojiMapByLiterals = new HashMap<String, Emoji>();
        mainLiteralsSet = new HashSet<String>();
        for (Emoji emoji : emojiList) {
            // Only the first literal of each emoji is recorded here, for the optional exclusion in
            // parseEmojis.
            mainLiteralsSet.add(emoji.getMainLiteral());
            for (String literal : emoji.getLiterals()) {
                sortedLiteralList.add(literal);
                // If two emojis share a literal, the later emoji wins in the map while the list
                // holds the literal twice.
                emojiMapByLiterals.put(literal, emoji);
            }
        }
        sortLiteralList();
    }
    
    public ArrayList<EmojiPlacement> parseEmojis(String string, boolean excludeMainLiterals) {
        ArrayList<EmojiPlacement> emojiPlacements = new ArrayList<EmojiPlacement>();
        
        int startFrom = 0;
        while (startFrom < string.length()) {
            boolean foundMatch = false;
            for (String literal : sortedLiteralList) {
                // With exclusion on, a main literal is skipped, so a shorter non-main literal at
                // the same position can match instead.
                boolean shouldExclude = excludeMainLiterals && mainLiteralsSet.contains(literal);
                if (!shouldExclude && string.startsWith(literal, startFrom)) {
                    foundMatch = true;
                    
                    Emoji emoji = emojiMapByLiterals.get(literal);
                    // The end index is exclusive. For example, with ":)" in "a:)b" the placement
                    // is 1 to 3 and scanning resumes at index 3.
                    emojiPlacements.add(new EmojiPlacement(emoji, startFrom, startFrom + literal.length()));
                    
                    startFrom += literal.length();
                    
                    break;
                }
            }
            if (!foundMatch) {
                startFrom++;
            }
        }
        return emojiPlacements;
    }
    
    public ArrayList<EmojiPlacement> parseEmojis(String string) {
        return parseEmojis(string, false);
    }
    
    private void sortLiteralList() {
        Collections.sort(sortedLiteralList, new Comparator<String>() {
            @Override
            public int compare(String string1, String string2) {
                // Sorts by descending length. Collections.sort is stable, so literals of equal
                // length keep their registry order.
                return string2.length() - string1.length();
            }
        });
    }

}
