// Stand-in for GuideView's Gravity (smartdevelop.ir.eram.showcaseviewlib, JitPack only): where the message box
// goes; auto puts it below the target when the target is in the upper half of the screen, else above.
package smartdevelop.ir.eram.showcaseviewlib.config;

/**
 * The library's enum also has center.
 */
public enum Gravity { auto }
