/*
 * Supplies five built-in Operator entries that exist only in memory. Each has a negative id, an
 * empty pattern, a title, and colour and emoji strings. The class also holds a fixed country code.
 * All five are built once in the private constructor and shared through getInstance, so every
 * caller gets the same Operator objects.
 */
package com.tallenex.topup.model;

public class SpecialOperators {

    private static SpecialOperators instance;
    /**
     * These are public mutable fields. The singleton never rebuilds the objects, so a change any
     * caller makes to one of them is seen by all others.
     */
    public Operator fastOperator;
    public Operator giftCodeOperator;
    public Operator lotteryOperator;
    public Operator pointsOperator;
    public Operator prizesOperator;
    /**
     * Fixed at "ES"; nothing in this class changes it.
     */
    private String countryCode = "ES";

    private SpecialOperators() {
        fastOperator = new Operator();
        // Ids -1 to -5 tell the five entries apart. This class never writes them to the database.
        fastOperator.setId(-1L);
        fastOperator.setTitle("فست\u200cشارژ");
        fastOperator.setPattern("");
        // The colour strings mix eight-digit and six-digit hex forms, so whatever parses them has
        // to accept both lengths.
        fastOperator.setColorPrimary("#ff1a84fe");
        fastOperator.setColorPrimaryDark("#ff2578ff");
        fastOperator.setColorAccent("#00b3e0");
        fastOperator.setTextPrimary("#545454");
        fastOperator.setTextAccent("#ffffff");
        fastOperator.setEmoji("( * \u1d17 * )");

        giftCodeOperator = new Operator();
        giftCodeOperator.setId(-2L);
        giftCodeOperator.setTitle("کد هدیه");
        giftCodeOperator.setPattern("");
        giftCodeOperator.setColorPrimary("#d30362");
        giftCodeOperator.setColorPrimaryDark("#ba0256");
        giftCodeOperator.setColorAccent("#ffffff");
        giftCodeOperator.setTextPrimary("#545454");
        giftCodeOperator.setTextAccent("#ffffff");
        giftCodeOperator.setEmoji("( *‿* )");

        lotteryOperator = new Operator();
        lotteryOperator.setId(-3L);
        lotteryOperator.setTitle("جایزه ببر!");
        lotteryOperator.setPattern("");
        lotteryOperator.setColorPrimary("#00b3df");
        lotteryOperator.setColorPrimaryDark("#009dc3");
        lotteryOperator.setColorAccent("#ffffff");
        lotteryOperator.setTextPrimary("#545454");
        lotteryOperator.setTextAccent("#ffffff");
        lotteryOperator.setEmoji("(＾▽＾)");

        pointsOperator = new Operator();
        pointsOperator.setId(-4L);
        pointsOperator.setTitle("امتیاز بگیر!");
        pointsOperator.setPattern("");
        pointsOperator.setColorPrimary("#ff173fd4");
        pointsOperator.setColorPrimaryDark("#ff4b39cd");
        pointsOperator.setColorAccent("#ff2578ff");
        pointsOperator.setTextPrimary("#545454");
        pointsOperator.setTextAccent("#ffffff");
        pointsOperator.setEmoji("( ¬‿¬)");

        prizesOperator = new Operator();
        prizesOperator.setId(-5L);
        prizesOperator.setTitle("امتیازها و جوایز");
        prizesOperator.setPattern("");
        prizesOperator.setColorPrimary("#058b99");
        prizesOperator.setColorPrimaryDark("#058b99");
        prizesOperator.setColorAccent("#ffffff");
        prizesOperator.setTextPrimary("#545454");
        prizesOperator.setTextAccent("#ffffff");
        prizesOperator.setEmoji("(＾－＾)");

    }

    public static SpecialOperators getInstance() {
        // Created lazily on the first call and then kept in a static field, so every later call
        // returns the same object.
        if (instance == null)
            instance = new SpecialOperators();
        return instance;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
