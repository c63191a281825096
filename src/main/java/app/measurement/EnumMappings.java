/*
 * Static tables, each sized to the number of values in one filter enum, filled once when the class
 * loads. Slots 1 to 4 of the operator table and slots 1 to 6 of the match-type table hold their
 * own index; slot 0 and any later slots stay 0. Each store is wrapped in a catch for
 * NoSuchFieldError.
 */
package app.measurement;

import index.PatternFilter;
import index.ValueFilter;

// Switch lookup tables for two filter enums.
public final class EnumMappings {
   public static final int[] $SwitchMap$index$ValueFilter$Operator = new int[ValueFilter.Operator.values().length];
   public static final int[] $SwitchMap$index$PatternFilter$MatchType;

   static {
      try {
         $SwitchMap$index$ValueFilter$Operator[1] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$index$ValueFilter$Operator[2] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$index$ValueFilter$Operator[3] = 3;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$index$ValueFilter$Operator[4] = 4;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$index$PatternFilter$MatchType = new int[PatternFilter.MatchType.values().length];
      try {
         $SwitchMap$index$PatternFilter$MatchType[1] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$index$PatternFilter$MatchType[2] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$index$PatternFilter$MatchType[3] = 3;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$index$PatternFilter$MatchType[4] = 4;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$index$PatternFilter$MatchType[5] = 5;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$index$PatternFilter$MatchType[6] = 6;
      } catch (NoSuchFieldError e) {}
   }
}
