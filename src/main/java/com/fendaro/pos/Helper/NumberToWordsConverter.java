/*
 * Splits the number into crore, lakh, thousand, hundred and remainder groups. Each non-zero group
 * is named from the word tables, and convert recurses for negatives and for crore counts above 99.
 */
package com.fendaro.pos.Helper;

/**
 * Writes a whole rupee amount in English words, grouped the Indian way: 1234567 gives "Twelve Lakh
 * Thirty Four Thousand Five Hundred Sixty Seven".
 */
public class NumberToWordsConverter {
    private static final String[] units = {"", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten",
            "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen", "Sixteen", "Seventeen", "Eighteen", "Nineteen"};
    private static final String[] tens = {"", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty", "Seventy", "Eighty", "Ninety"};

    public String convert(int number) {
        if (number == 0)
            return "Zero";
        if (number < 0)
            return "Minus " + convert(-number);
        StringBuilder words = new StringBuilder();
        // Crore takes everything above seven digits, so it can exceed 99; it is then spelled out
        // by convert itself.
        AddGroup(words, number / 10000000, "Crore");
        AddGroup(words, number / 100000 % 100, "Lakh");
        AddGroup(words, number / 1000 % 100, "Thousand");
        AddGroup(words, number / 100 % 10, "Hundred");
        AddGroup(words, number % 100, "");
        // Each group leaves trailing spaces, and a tens value with no units, such as 20, leaves a
        // double space. Trim and the replace collapse these, so 1000020 reads "Ten Lakh Twenty".
        return words.toString().trim().replaceAll(" +", " ");
    }

    private void AddGroup(StringBuilder words, int value, String name) {
        if (value == 0)
            return;
        if (value > 99)
            words.append(convert(value));
        else if (value < 20)
            words.append(units[value]);
        else
            words.append(tens[value / 10]).append(" ").append(units[value % 10]);
        words.append(" ").append(name).append(" ");
    }
}
