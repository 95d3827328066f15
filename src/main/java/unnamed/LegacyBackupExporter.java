/*
 * Converts a map of legacy database tables, each a list of row maps, into one JSON backup string.
 * buildExportJson reads each table by name and picks the latest settings row to fix the base
 * currency. It then turns each row into an ordered map with the get helpers, which coerce loosely
 * typed cell values such as numbers, strings and byte arrays and fill in defaults. Rows in every
 * table except settings are dropped when they lack a usable id. Enum-like fields are checked
 * against the static sets, recurrence fields go through buildRecurrenceRule and ledger rows
 * through buildLedgerEntry. The archive map is then wrapped with device fields, deduplicated
 * tombstones, people and ledger, and written out by JsonKt.writeJson.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Declares only static members, so nothing is carried between exports except the constant sets
 * below.
 */
public abstract class LegacyBackupExporter {
   /**
    * Names of the twelve tables; buildExportJson looks up each of these keys in its tables
    * argument and treats a missing one as an empty list.
    */
   public static final List tableNames = ListFactory.listOf(new String[]{"settings", "categories", "incomes", "expenses", "recurring_expenses", "savings_goals", "debt_goals", "goal_transactions", "merchant_rules", "people", "ledger_entries", "tombstones"});
/**
 * Accepted raw expense types; getEnumValue matches them exactly and case-sensitively, so "Fixed"
 * falls back to the caller's default, which is variable for expenses and fixed for recurring
 * expenses.
 */
public static final Set expenseTypes = SetFactory.setOf(new String[]{"variable", "fixed", "subscription", "debtPayment"});
/**
 * Accepted expense sources; any other sourceRawValue is exported as manual.
 */
public static final Set entrySources = SetFactory.setOf(new String[]{"manual", "shortcut", "importFile", "recurringGeneration"});
/**
 * Category kinds; an unknown or missing kindRawValue becomes expense.
 */
public static final Set categoryKinds = SetFactory.setOf(new String[]{"expense", "income", "both"});
/**
 * Shared by savings and debt goals; an unrecognized statusRawValue becomes active.
 */
public static final Set goalStatuses = SetFactory.setOf(new String[]{"active", "paused", "completed", "archived"});
/**
 * Goal types for goal transactions; the default is savings.
 */
public static final Set goalTypes = SetFactory.setOf(new String[]{"savings", "debt"});
/**
 * Goal transaction kinds; the default is contribution.
 */
public static final Set goalTransactionKinds = SetFactory.setOf(new String[]{"contribution", "withdrawal", "payment", "adjustment"});
/**
 * Merchant rule match modes; the default is contains.
 */
public static final Set matchModes = SetFactory.setOf(new String[]{"exact", "prefix", "contains"});
/**
 * Ledger directions read from directionRaw; the default is given.
 */
public static final Set directions = SetFactory.setOf(new String[]{"given", "received"});
/**
 * Recurrence kinds read by buildRecurrenceRule; the chosen kind becomes the single key of the
 * exported rule map, and an unknown value becomes none.
 */
public static final Set recurrenceKinds = SetFactory.setOf(new String[]{"none", "weekly", "biweekly", "monthly", "yearly", "customDays"});
/**
 * Tombstone entities that can be exported; a tombstone row whose entityRawValue is not in this set
 * is dropped rather than given a default.
 */
public static final Set tombstoneEntities = SetFactory.setOf(new String[]{"category", "income", "expense", "recurringExpense", "savingsGoal", "debtGoal", "goalTransaction", "merchantRule", "person", "ledgerEntry", "receivable"});


   // Byte arrays are encoded as padded standard Base64; non-empty strings are passed through.
   public static String getBase64(String key, Map row) {
      Object value = row.get(key);
      if(value == null) {
         return null;
      } else if(value instanceof byte[]) {
         byte[] bytes = (byte[])value;
         if(bytes.length == 0) {
            return null;
         }

         // Standard alphabet with + and / rather than the URL-safe variant; six-bit value i maps
         // to the i-th character.
         String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
         // The capacity is exactly the output length, because every started group of three bytes
         // yields four characters; for example, 4 bytes give (4+2)/3*4 = 8.
         StringBuilder builder = new StringBuilder((bytes.length + 2) / 3 * 4);
         int index = 0;
         // Consumes whole three-byte groups; the test index+2 < length ensures all three bytes
         // exist, which leaves 0, 1 or 2 bytes for the tail.
         while(index + 2 < bytes.length) {
            // Masking with 0xff stops negative bytes from sign-extending; the 24 bits are then cut
            // into four six-bit indices from the top down.
            int triple = (bytes[index] & 0xff) << 16 | (bytes[index + 1] & 0xff) << 8 | bytes[index + 2] & 0xff;
            builder.append(alphabet.charAt(triple >>> 18 & 0x3f));
            builder.append(alphabet.charAt(triple >>> 12 & 0x3f));
            builder.append(alphabet.charAt(triple >>> 6 & 0x3f));
            builder.append(alphabet.charAt(triple & 0x3f));
            index += 3;
         }

         int remaining = bytes.length - index;
         // One leftover byte fills two characters, the second carrying four zero bits, followed by
         // two padding signs; for example, the single byte 0x4D gives indices 19 and 16, which
         // produce "TQ==".
         if(remaining == 1) {
            int triple = (bytes[index] & 0xff) << 16;
            builder.append(alphabet.charAt(triple >>> 18 & 0x3f));
            builder.append(alphabet.charAt(triple >>> 12 & 0x3f));
            builder.append("==");
         } else if(remaining == 2) {
            int triple = (bytes[index] & 0xff) << 16 | (bytes[index + 1] & 0xff) << 8;
            builder.append(alphabet.charAt(triple >>> 18 & 0x3f));
            builder.append(alphabet.charAt(triple >>> 12 & 0x3f));
            builder.append(alphabet.charAt(triple >>> 6 & 0x3f));
            builder.append('=');
         }

         return builder.toString();
      } else if(value instanceof String) {
         // Strings are returned as stored, without checking or re-encoding, so their content
         // reaches the export unchanged; only an empty string maps to null.
         return ((String)value).length() > 0?(String)value:null;
      } else {
         return null;
      }
   }

   /**
    * Coerces a cell to a Boolean and returns null when the key is missing or the value has an
    * unsupported type.
    */
   public static Boolean getBoolean(String key, Map row) {
      Object value = row.get(key);
      if(value == null) {
         return null;
      } else if(value instanceof Boolean) {
         return (Boolean)value;
      } else if(value instanceof Number) {
         // Numbers are reduced to their long value first, so 0.5 truncates to 0 and reads as
         // false, while -3 reads as true.
         return Boolean.valueOf(((Number)value).longValue() != 0L);
      } else if(value instanceof String) {
         // Strings are true only for "1" or for "true" in any letter case; every other string,
         // such as "yes", "0" or an empty string, gives false rather than null.
         return Boolean.valueOf(value.equals("1") || ((String)value).equalsIgnoreCase("true"));
      } else {
         return null;
      }
   }

   // Small values are treated as day counts and converted to milliseconds.
   public static Long getDateMillis(String key, Map row) {
      Long raw = getLong(key, row);
      if(raw == null) {
         return null;
      } else {
         long value = raw.longValue();
         // The range test excludes both ends, so 19000 becomes 19000 * 86400000 = 1641600000000,
         // while 1000000 or more passes through as milliseconds. The largest converted value,
         // 999999 days, still fits in a long. Any value inside the range is read as days,
         // including a millisecond value below one million.
         return value > -1000000L && value < 1000000L? Long.valueOf(value * 86400000L):raw;
      }
   }

   /**
    * Reads the value through getString, so byte arrays are decoded and numbers are stringified
    * first; matching is exact, with no trimming or case folding, and a missing or unlisted value
    * returns fallback.
    */
   public static String getEnumValue(Map row, String key, Set allowed, String fallback) {
      String raw = getString(key, row);
      return raw != null && allowed.contains(raw)?raw:fallback;
   }

   /**
    * Used for ids and foreign keys; a value that is blank after trimming returns null, which
    * callers treat as having no id.
    */
   public static String getNormalizedString(String key, Map row) {
      String raw = getString(key, row);
      if(raw == null) {
         return null;
      } else {
         // Lower-casing with Locale.ROOT keeps the result independent of the device locale; for
         // example, " ABC-1 " becomes "abc-1".
         String value = StringUtils.trim(raw).toString().toLowerCase(Locale.ROOT);
         return value.length() > 0?value:null;
      }
   }

   public static Integer getInteger(String key, Map row) {
      Long value = getLong(key, row);
      // The int cast keeps only the low 32 bits, so a long outside int range wraps rather than
      // clamps; for example, 4294967297 becomes 1.
      return value == null?null:Integer.valueOf((int)value.longValue());
   }

   /**
    * Builds one exported ledger entry from a row, or returns null when id or personId is missing
    * or blank after normalization; buildExportJson skips null results. Missing fields take these
    * defaults: date, createdAt and updatedAt use exportedAt, amount 0, currency baseCurrency,
    * reason empty and direction given.
    */
   public static LinkedHashMap buildLedgerEntry(Map row, String baseCurrency, long exportedAt) {
      String id = getNormalizedString("id", row);
      String personId = getNormalizedString("personId", row);
      if(id != null && personId != null) {
         // The input key personId is written as personID. Only date passes through getDateMillis,
         // so a small date is converted from days while createdAt and updatedAt are taken as
         // stored. Each getter runs twice, once for the null test and once for the value.
         LinkedHashMap entry = MapFactory.linkedMapOf(new Pair[]{new Pair("id", id), new Pair("personID", personId), new Pair("date", (getDateMillis("date", row)  != null)? getDateMillis("date", row).longValue(): exportedAt), new Pair("direction", getEnumValue(row, "directionRaw", directions, "given")), new Pair("amountMinorUnits", (getLong("amountMinorUnits", row)  != null)? getLong("amountMinorUnits", row).longValue() : 0L), new Pair("currencyCode", (getString("currencyCode", row)  != null)? getString("currencyCode", row): baseCurrency), new Pair("reason", (getString("reason", row)  != null)? getString("reason", row): ""), new Pair("createdAt", (getLong("createdAt", row)  != null)? getLong("createdAt", row).longValue(): exportedAt), new Pair("updatedAt", (getLong("updatedAt", row)  != null)? getLong("updatedAt", row).longValue(): exportedAt)});
         return entry;
      } else {
         return null;
      }
   }

   /**
    * Widens Long and Integer exactly. Double and Float are cast, which truncates toward zero (2.9
    * gives 2, -2.9 gives -2), turns NaN into 0 and saturates out-of-range values at the long
    * limits. Other Number types such as Short, Byte or BigDecimal, as well as booleans, return
    * null.
    */
   public static Long getLong(String key, Map row) {
      Object value = row.get(key);
      if(value == null) {
         return null;
      } else if(value instanceof Long) {
         return (Long)value;
      } else if(value instanceof Integer) {
         return Long.valueOf((long)((Number)value).intValue());
      } else if(value instanceof Double) {
         return Long.valueOf((long)((Number)value).doubleValue());
      } else if(value instanceof Float) {
         return Long.valueOf((long)((Number)value).floatValue());
      } else if(value instanceof String) {
         // Strings are handed to StringUtils.toLongOrNull as they are, and its result is returned
         // unchanged.
         return StringUtils.toLongOrNull((String)value);
      } else {
         return null;
      }
   }

   /**
    * Assembles the complete export as JSON text. Each table is read from tables by name, and a
    * missing table counts as empty. exportedAt fills every missing timestamp and also becomes
    * writtenAt and the archive's exportedAt, while deviceID is copied as given.
    */
   public static String buildExportJson(LinkedHashMap tables, String deviceID, long exportedAt) {
      List settingsRows = (List)tables.get("settings");
      if(settingsRows == null) {
         settingsRows = EmptyCollections.LIST;
      }

      // The most recently updated settings row wins; on ties the earlier row is kept.
      Map latestSettings = null;
      Iterator settingsIterator = settingsRows.iterator();
      // With no settings rows latestSettings stays null, which later yields the USD base currency
      // and an empty settings list.
      if(settingsIterator.hasNext()) {
         latestSettings = (Map)settingsIterator.next();
         // A single row is taken without reading its timestamp.
         if(settingsIterator.hasNext()) {
            Long latestValue = getLong("updatedAt", latestSettings);
            // A missing updatedAt counts as 0, and the strict < keeps the earlier of equal rows;
            // for example, updatedAt values 5, missing, 9, 9 select the third row.
            long latestUpdatedAt = latestValue != null?latestValue.longValue():0L;
            do {
               Map candidate = (Map)settingsIterator.next();
               Long candidateValue = getLong("updatedAt", candidate);
               long candidateUpdatedAt = candidateValue != null?candidateValue.longValue():0L;
               if(latestUpdatedAt < candidateUpdatedAt) {
                  latestSettings = candidate;
                  latestUpdatedAt = candidateUpdatedAt;
               }
            } while(settingsIterator.hasNext());
         }
      }

      String baseCurrencyCode;
      // The assignment inside the condition runs only when a settings row exists. The result is
      // the currency default for every later table and for ledger entries, so it must be settled
      // before any row is converted.
      if(latestSettings == null || (baseCurrencyCode = getString("baseCurrencyCode", latestSettings)) == null) {
         baseCurrencyCode = "USD";
      }

      List settings;
      if(latestSettings != null) {
         // Settings defaults: a normalized stableId or else a fixed id constant, empty
         // displayName, en_US locale, 1 for firstWeekday and budgetPeriodStartDay, 300 seconds for
         // the duplicate window and false for the four flags. Integer fields are written as long
         // values.
         LinkedHashMap settingsMap = MapFactory.linkedMapOf(new Pair[]{new Pair("id", (getNormalizedString("stableId", latestSettings) == null?"b0d9e7c1-0000-4000-8000-000000000001":getNormalizedString("stableId", latestSettings))), new Pair("displayName", (getString("displayName", latestSettings) == null?"":getString("displayName", latestSettings))), new Pair("baseCurrencyCode", (getString("baseCurrencyCode", latestSettings) == null?"USD":getString("baseCurrencyCode", latestSettings))), new Pair("localeIdentifier", (getString("localeIdentifier", latestSettings) == null?"en_US":getString("localeIdentifier", latestSettings))), new Pair("firstWeekday", (getInteger("firstWeekday", latestSettings) == null?1L:(long)getInteger("firstWeekday", latestSettings).intValue())), new Pair("budgetPeriodStartDay", (getInteger("budgetPeriodStartDay", latestSettings) == null?1L:(long)getInteger("budgetPeriodStartDay", latestSettings).intValue())), new Pair("appLockEnabled", (getBoolean("appLockEnabled", latestSettings) == null?false:getBoolean("appLockEnabled", latestSettings).booleanValue())), new Pair("onboardingCompleted", (getBoolean("onboardingCompleted", latestSettings) == null?false:getBoolean("onboardingCompleted", latestSettings).booleanValue())), new Pair("positiveRolloverEnabled", (getBoolean("positiveRolloverEnabled", latestSettings) == null?false:getBoolean("positiveRolloverEnabled", latestSettings).booleanValue())), new Pair("hideWidgetAmounts", (getBoolean("hideWidgetAmounts", latestSettings) == null?false:getBoolean("hideWidgetAmounts", latestSettings).booleanValue())), new Pair("duplicateDetectionWindowSeconds", (getInteger("duplicateDetectionWindowSeconds", latestSettings) == null?300L:(long)getInteger("duplicateDetectionWindowSeconds", latestSettings).intValue())), new Pair("createdAt", (getLong("createdAt", latestSettings)  != null)? getLong("createdAt", latestSettings).longValue(): exportedAt), new Pair("updatedAt", (getLong("updatedAt", latestSettings)  != null)? getLong("updatedAt", latestSettings).longValue(): exportedAt)});
         // Layout data is added only when present, because getBase64 returns null for missing or
         // empty values.
         String dashboardLayoutData = getBase64("dashboardLayoutData", latestSettings);
         if(dashboardLayoutData != null) {
            settingsMap.put("dashboardLayoutData", dashboardLayoutData);
         }

         String profilePhotoData = getBase64("profilePhotoData", latestSettings);
         Long profilePhotoUpdatedAt = getLong("profilePhotoUpdatedAt", latestSettings);
         // The photo and its timestamp are written together or not at all; data without
         // profilePhotoUpdatedAt, or a timestamp without data, leaves both out.
         if(profilePhotoData != null && profilePhotoUpdatedAt != null) {
            settingsMap.put("profilePhotoData", profilePhotoData);
            settingsMap.put("profilePhotoUpdatedAt", profilePhotoUpdatedAt);
         }

         // Settings is exported as a list holding at most one map.
         settings = ListFactory.listOf(settingsMap);
      } else {
         settings = EmptyCollections.LIST;
      }

      List categories = (List)tables.get("categories");
      if(categories == null) {
         categories = EmptyCollections.LIST;
      }

      ArrayList categoryMaps = new ArrayList();
      Iterator rowIterator = categories.iterator();

      // Same pattern as the later table loops: a row without a usable id yields a null entry and
      // is skipped; otherwise fields are copied with defaults, and optional keys are added only
      // when present.
      while(rowIterator.hasNext()) {
         Map it = (Map)rowIterator.next();
         String id = getNormalizedString("id", it);
         // Category defaults: empty name, a fixed default symbol, indigo color, kind expense,
         // isSystem false, sortOrder 0 and the base currency.
         LinkedHashMap entry = id == null?null:MapFactory.linkedMapOf(new Pair[]{new Pair("id", id), new Pair("name", (getString("name", it)  != null)? getString("name", it): ""), new Pair("symbolName", (getString("symbolName", it)  != null)? getString("symbolName", it): "\ud83c\udff7\ufe0f"), new Pair("colorToken", (getString("colorToken", it)  != null)? getString("colorToken", it): "indigo"), new Pair("kind", getEnumValue(it, "kindRawValue", categoryKinds, "expense")), new Pair("isSystem", (getBoolean("isSystem", it)  != null)? getBoolean("isSystem", it).booleanValue(): false), new Pair("sortOrder", (getInteger("sortOrder", it)  != null)? (long)getInteger("sortOrder", it).intValue(): 0L), new Pair("currencyCode", (getString("currencyCode", it)  != null)? getString("currencyCode", it): baseCurrencyCode), new Pair("createdAt", (getLong("createdAt", it)  != null)? getLong("createdAt", it).longValue(): exportedAt), new Pair("updatedAt", (getLong("updatedAt", it)  != null)? getLong("updatedAt", it).longValue(): exportedAt)});
         if(entry != null) {
            // monthlyTargetMinorUnits is left out rather than set to zero when missing, so a
            // missing target stays distinct from a target of 0.
            Long monthlyTarget = getLong("monthlyTargetMinorUnits", it);
            if(monthlyTarget != null) {
               entry.put("monthlyTargetMinorUnits", Long.valueOf(monthlyTarget.longValue()));
            }
         }

         if(entry != null) {
            categoryMaps.add(entry);
         }
      }

      List incomes = (List)tables.get("incomes");
      if(incomes == null) {
         incomes = EmptyCollections.LIST;
      }

      ArrayList incomeMaps = new ArrayList();
      rowIterator = incomes.iterator();

      while(rowIterator.hasNext()) {
         Map it = (Map)rowIterator.next();
         String id = getNormalizedString("id", it);
         // Income recurrence comes from buildRecurrenceRule on the same row, and isActive defaults
         // to true, not false.
         LinkedHashMap entry = id == null?null:MapFactory.linkedMapOf(new Pair[]{new Pair("id", id), new Pair("title", (getString("title", it)  != null)? getString("title", it): ""), new Pair("amountMinorUnits", (getLong("amountMinorUnits", it)  != null)? getLong("amountMinorUnits", it).longValue(): 0L), new Pair("currencyCode", (getString("currencyCode", it)  != null)? getString("currencyCode", it): baseCurrencyCode), new Pair("date", (getDateMillis("date", it)  != null)? getDateMillis("date", it).longValue(): exportedAt), new Pair("recurrenceRule", buildRecurrenceRule(it)), new Pair("isActive", (getBoolean("isActive", it)  != null)? getBoolean("isActive", it).booleanValue(): true), new Pair("notes", (getString("notes", it)  != null)? getString("notes", it): ""), new Pair("createdAt", (getLong("createdAt", it)  != null)? getLong("createdAt", it).longValue(): exportedAt), new Pair("updatedAt", (getLong("updatedAt", it)  != null)? getLong("updatedAt", it).longValue(): exportedAt)});
         if(entry != null) {
            // Optional links are normalized ids renamed with an ID suffix. The deduplication key
            // below is read with getString instead, so it keeps its case and spaces.
            String personLedgerEntryId = getNormalizedString("personLedgerEntryId", it);
            if(personLedgerEntryId != null) {
               entry.put("personLedgerEntryID", personLedgerEntryId);
            }

            String recurringIncomeId = getNormalizedString("recurringIncomeId", it);
            if(recurringIncomeId != null) {
               entry.put("recurringIncomeID", recurringIncomeId);
            }

            String externalDeduplicationKey = getString("externalDeduplicationKey", it);
            if(externalDeduplicationKey != null) {
               entry.put("externalDeduplicationKey", externalDeduplicationKey);
            }

            // receiptsTrackedFrom goes through getDateMillis, so a day count is converted the same
            // way as date.
            Long receiptsTrackedFrom = getDateMillis("receiptsTrackedFrom", it);
            if(receiptsTrackedFrom != null) {
               entry.put("receiptsTrackedFrom", Long.valueOf(receiptsTrackedFrom.longValue()));
            }
         }

         if(entry != null) {
            incomeMaps.add(entry);
         }
      }

      List expenses = (List)tables.get("expenses");
      if(expenses == null) {
         expenses = EmptyCollections.LIST;
      }

      ArrayList expenseMaps = new ArrayList();
      rowIterator = expenses.iterator();

      while(rowIterator.hasNext()) {
         Map it = (Map)rowIterator.next();
         String id = getNormalizedString("id", it);
         // Expense defaults: expenseType variable, source manual, and empty merchant,
         // paymentMethod and notes.
         LinkedHashMap entry = id == null?null:MapFactory.linkedMapOf(new Pair[]{new Pair("id", id), new Pair("merchant", (getString("merchant", it)  != null)? getString("merchant", it): ""), new Pair("amountMinorUnits", (getLong("amountMinorUnits", it)  != null)? getLong("amountMinorUnits", it).longValue(): 0L), new Pair("currencyCode", (getString("currencyCode", it)  != null)? getString("currencyCode", it): baseCurrencyCode), new Pair("date", (getDateMillis("date", it)  != null)? getDateMillis("date", it).longValue(): exportedAt), new Pair("expenseType", getEnumValue(it, "expenseTypeRawValue", expenseTypes, "variable")), new Pair("paymentMethod", (getString("paymentMethod", it)  != null)? getString("paymentMethod", it): ""), new Pair("notes", (getString("notes", it)  != null)? getString("notes", it): ""), new Pair("source", getEnumValue(it, "sourceRawValue", entrySources, "manual")), new Pair("createdAt", (getLong("createdAt", it)  != null)? getLong("createdAt", it).longValue(): exportedAt), new Pair("updatedAt", (getLong("updatedAt", it)  != null)? getLong("updatedAt", it).longValue(): exportedAt)});
         if(entry != null) {
            // Each optional foreign key is written only when it normalizes to a non-empty id, and
            // its Id suffix is renamed to ID, so categoryId becomes categoryID.
            String categoryId = getNormalizedString("categoryId", it);
            if(categoryId != null) {
               entry.put("categoryID", categoryId);
            }

            String externalDeduplicationKey = getString("externalDeduplicationKey", it);
            if(externalDeduplicationKey != null) {
               entry.put("externalDeduplicationKey", externalDeduplicationKey);
            }

            String recurringExpenseId = getNormalizedString("recurringExpenseId", it);
            if(recurringExpenseId != null) {
               entry.put("recurringExpenseID", recurringExpenseId);
            }

            String debtGoalId = getNormalizedString("debtGoalId", it);
            if(debtGoalId != null) {
               entry.put("debtGoalID", debtGoalId);
            }

            String creditCardId = getNormalizedString("creditCardId", it);
            if(creditCardId != null) {
               entry.put("creditCardID", creditCardId);
            }

            String personLedgerEntryId = getNormalizedString("personLedgerEntryId", it);
            if(personLedgerEntryId != null) {
               entry.put("personLedgerEntryID", personLedgerEntryId);
            }

            String goalTransactionId = getNormalizedString("goalTransactionId", it);
            if(goalTransactionId != null) {
               entry.put("goalTransactionID", goalTransactionId);
            }
         }

         if(entry != null) {
            expenseMaps.add(entry);
         }
      }

      List recurring = (List)tables.get("recurring_expenses");
      if(recurring == null) {
         recurring = EmptyCollections.LIST;
      }

      ArrayList recurringMaps = new ArrayList();
      rowIterator = recurring.iterator();

      while(rowIterator.hasNext()) {
         Map it = (Map)rowIterator.next();
         String id = getNormalizedString("id", it);
         LinkedHashMap entry;
         if(id == null) {
            entry = null;
         } else {
            String merchant = (getString("merchant", it) == null ? "" : getString("merchant", it));
            String currency = (getString("currencyCode", it) == null ? baseCurrencyCode : getString("currencyCode", it));
            String notes = (getString("notes", it) == null ? "" : getString("notes", it));

            // Skipped keys are stored one per line; only trimmed, distinct keys for this expense are kept.
            String skippedRaw = getString("skippedOccurrenceKeys", it);
            List skipped;
            if(skippedRaw == null) {
               skipped = EmptyCollections.LIST;
            } else {
               // Keys must start with recurring:, the normalized id and a colon. Because id is
               // lower-cased, a stored key whose id part has upper-case letters does not match.
               String keyPrefix = "recurring:" + id + ":";
               String[] delimiters = {"\n"};
               String delimiter = delimiters[0];
               List parts;
               if(delimiter.length() <= 0) {
                  List delimiterList = Arrays.asList(delimiters);
                  RangeIterable ranges = new RangeIterable(new DelimitedRanges(skippedRaw, new DelimiterSearch(1, delimiterList), 0));
                  ArrayList rangeParts = new ArrayList<>(CollectionUtils.sizeOrDefault(ranges));
                  parts = rangeParts;
                  Iterator rangeIterator = ranges.iterator();
                  while(rangeIterator.hasNext()) {
                     IntRange range = (IntRange)rangeIterator.next();
                     rangeParts.add(skippedRaw.subSequence(range.first, range.last + 1).toString());
                  }
               } else {
                  // Splits at every newline, with each search starting just past the previous one.
                  // The text after the last newline is always added, so a trailing newline yields
                  // an empty final part, which the filter below drops.
                  int index = StringUtils.indexOf(skippedRaw, delimiter, 0, false);
                  if(index != -1) {
                     ArrayList splitParts = new ArrayList<>(10);
                     parts = splitParts;
                     int start = 0;
                     do {
                        splitParts.add(skippedRaw.subSequence(start, index).toString());
                        start = delimiter.length() + index;
                        index = StringUtils.indexOf(skippedRaw, delimiter, start, false);
                     } while(index != -1);
                     splitParts.add(skippedRaw.subSequence(start, skippedRaw.length()).toString());
                  } else {
                     // With no newline, the whole string becomes one part.
                     parts = ListFactory.listOf(skippedRaw.toString());
                  }
               }

               ArrayList trimmedParts = new ArrayList<>(CollectionUtils.sizeOrDefault(parts));
               Iterator partIterator = parts.iterator();
               while(partIterator.hasNext()) {
                  // Trimming happens before the prefix test, so surrounding spaces on a line do
                  // not prevent a match.
                  trimmedParts.add(StringUtils.trim((String)partIterator.next()).toString());
               }

               ArrayList matchingKeys = new ArrayList<>();
               int size = trimmedParts.size();
               for(int index = 0; index < size; index++) {
                  Object part = trimmedParts.get(index);
                  String key = (String)part;
                  // Blank parts and keys for other recurring expenses are dropped. With id abc,
                  // the text " recurring:abc:7\nrecurring:xyz:1\n\nrecurring:abc:7" splits into
                  // four parts, and two of them match, both recurring:abc:7.
                  if(key.length() > 0 && key.startsWith(keyPrefix)) {
                     matchingKeys.add(part);
                  }
               }

               // The LinkedHashSet removes duplicates while keeping first-seen order, so the
               // example above exports [recurring:abc:7].
               skipped = CollectionUtils.toList(new LinkedHashSet<>(matchingKeys));
            }

            // Recurring expenses default expenseType to fixed rather than variable; anchorDate and
            // nextDueDate are converted from days when small and fall back to exportedAt.
            entry = MapFactory.linkedMapOf(new Pair[]{new Pair("id", id), new Pair("merchant", merchant), new Pair("amountMinorUnits", (getLong("amountMinorUnits", it)  != null)? getLong("amountMinorUnits", it).longValue(): 0L), new Pair("currencyCode", currency), new Pair("recurrenceRule", buildRecurrenceRule(it)), new Pair("anchorDate", (getDateMillis("anchorDate", it)  != null)? getDateMillis("anchorDate", it).longValue(): exportedAt), new Pair("nextDueDate", (getDateMillis("nextDueDate", it)  != null)? getDateMillis("nextDueDate", it).longValue(): exportedAt), new Pair("isActive", (getBoolean("isActive", it)  != null)? getBoolean("isActive", it).booleanValue(): true), new Pair("notes", notes), new Pair("skippedOccurrenceKeys", skipped), new Pair("expenseType", getEnumValue(it, "expenseTypeRawValue", expenseTypes, "fixed")), new Pair("createdAt", (getLong("createdAt", it)  != null)? getLong("createdAt", it).longValue(): exportedAt), new Pair("updatedAt", (getLong("updatedAt", it)  != null)? getLong("updatedAt", it).longValue(): exportedAt)});
            String categoryId = getNormalizedString("categoryId", it);
            if(categoryId != null) {
               entry.put("categoryID", categoryId);
            }

            // endDate is omitted, not defaulted, when missing.
            Long endDate = getDateMillis("endDate", it);
            if(endDate != null) {
               entry.put("endDate", Long.valueOf(endDate.longValue()));
            }
         }

         if(entry != null) {
            recurringMaps.add(entry);
         }
      }

      List savings = (List)tables.get("savings_goals");
      if(savings == null) {
         savings = EmptyCollections.LIST;
      }

      ArrayList savingsMaps = new ArrayList();
      rowIterator = savings.iterator();

      while(rowIterator.hasNext()) {
         Map it = (Map)rowIterator.next();
         String id = getNormalizedString("id", it);
         // Amounts and priority default to 0, and status uses the goal status set shared with debt
         // goals.
         LinkedHashMap entry = id == null?null:MapFactory.linkedMapOf(new Pair[]{new Pair("id", id), new Pair("name", (getString("name", it)  != null)? getString("name", it): ""), new Pair("targetAmountMinorUnits", (getLong("targetAmountMinorUnits", it)  != null)? getLong("targetAmountMinorUnits", it).longValue(): 0L), new Pair("currentAmountMinorUnits", (getLong("currentAmountMinorUnits", it)  != null)? getLong("currentAmountMinorUnits", it).longValue(): 0L), new Pair("currencyCode", (getString("currencyCode", it)  != null)? getString("currencyCode", it): baseCurrencyCode), new Pair("plannedContributionMinorUnits", (getLong("plannedContributionMinorUnits", it)  != null)? getLong("plannedContributionMinorUnits", it).longValue(): 0L), new Pair("priority", (getInteger("priority", it)  != null)? (long)getInteger("priority", it).intValue(): 0L), new Pair("status", getEnumValue(it, "statusRawValue", goalStatuses, "active")), new Pair("notes", (getString("notes", it)  != null)? getString("notes", it): ""), new Pair("createdAt", (getLong("createdAt", it)  != null)? getLong("createdAt", it).longValue(): exportedAt), new Pair("updatedAt", (getLong("updatedAt", it)  != null)? getLong("updatedAt", it).longValue(): exportedAt)});
         if(entry != null) {
            // targetDate is optional and is converted from days when small.
            Long targetDate = getDateMillis("targetDate", it);
            if(targetDate != null) {
               entry.put("targetDate", Long.valueOf(targetDate.longValue()));
            }
         }

         if(entry != null) {
            savingsMaps.add(entry);
         }
      }

      List debt = (List)tables.get("debt_goals");
      if(debt == null) {
         debt = EmptyCollections.LIST;
      }

      ArrayList debtMaps = new ArrayList();
      rowIterator = debt.iterator();

      while(rowIterator.hasNext()) {
         Map it = (Map)rowIterator.next();
         String id = getNormalizedString("id", it);
         // isCreditCard defaults to false; the APR, payoff date and credit limit below are written
         // only when present.
         LinkedHashMap entry = id == null?null:MapFactory.linkedMapOf(new Pair[]{new Pair("id", id), new Pair("name", (getString("name", it)  != null)? getString("name", it): ""), new Pair("lender", (getString("lender", it)  != null)? getString("lender", it): ""), new Pair("startingBalanceMinorUnits", (getLong("startingBalanceMinorUnits", it)  != null)? getLong("startingBalanceMinorUnits", it).longValue(): 0L), new Pair("currentBalanceMinorUnits", (getLong("currentBalanceMinorUnits", it)  != null)? getLong("currentBalanceMinorUnits", it).longValue(): 0L), new Pair("currencyCode", (getString("currencyCode", it)  != null)? getString("currencyCode", it): baseCurrencyCode), new Pair("minimumPaymentMinorUnits", (getLong("minimumPaymentMinorUnits", it)  != null)? getLong("minimumPaymentMinorUnits", it).longValue(): 0L), new Pair("plannedPaymentMinorUnits", (getLong("plannedPaymentMinorUnits", it)  != null)? getLong("plannedPaymentMinorUnits", it).longValue(): 0L), new Pair("isCreditCard", (getBoolean("isCreditCard", it)  != null)? getBoolean("isCreditCard", it).booleanValue(): false), new Pair("status", getEnumValue(it, "statusRawValue", goalStatuses, "active")), new Pair("createdAt", (getLong("createdAt", it)  != null)? getLong("createdAt", it).longValue(): exportedAt), new Pair("updatedAt", (getLong("updatedAt", it)  != null)? getLong("updatedAt", it).longValue(): exportedAt)});
         if(entry != null) {
            // aprBasisPoints goes through getInteger, so it is cut to 32 bits before being written
            // back as a long.
            Integer aprBasisPoints = getInteger("aprBasisPoints", it);
            if(aprBasisPoints != null) {
               entry.put("aprBasisPoints", Long.valueOf((long)aprBasisPoints.intValue()));
            }

            Long targetPayoffDate = getDateMillis("targetPayoffDate", it);
            if(targetPayoffDate != null) {
               entry.put("targetPayoffDate", Long.valueOf(targetPayoffDate.longValue()));
            }

            Long creditLimit = getLong("creditLimitMinorUnits", it);
            if(creditLimit != null) {
               entry.put("creditLimitMinorUnits", Long.valueOf(creditLimit.longValue()));
            }
         }

         if(entry != null) {
            debtMaps.add(entry);
         }
      }

      List goalTx = (List)tables.get("goal_transactions");
      if(goalTx == null) {
         goalTx = EmptyCollections.LIST;
      }

      ArrayList goalTxMaps = new ArrayList();
      rowIterator = goalTx.iterator();

      while(rowIterator.hasNext()) {
         Map it = (Map)rowIterator.next();
         String id = getNormalizedString("id", it);
         // A goal transaction needs both its own id and a goalId, and either one missing drops the
         // row. goalType defaults to savings and kind to contribution.
         LinkedHashMap entry = id == null?null:(getNormalizedString("goalId", it) == null?null:MapFactory.linkedMapOf(new Pair[]{new Pair("id", id), new Pair("goalType", getEnumValue(it, "goalTypeRawValue", goalTypes, "savings")), new Pair("goalID", getNormalizedString("goalId", it)), new Pair("amountMinorUnits", (getLong("amountMinorUnits", it)  != null)? getLong("amountMinorUnits", it).longValue(): 0L), new Pair("currencyCode", (getString("currencyCode", it)  != null)? getString("currencyCode", it): baseCurrencyCode), new Pair("date", (getDateMillis("date", it)  != null)? getDateMillis("date", it).longValue(): exportedAt), new Pair("kind", getEnumValue(it, "kindRawValue", goalTransactionKinds, "contribution")), new Pair("notes", (getString("notes", it)  != null)? getString("notes", it): ""), new Pair("createdAt", (getLong("createdAt", it)  != null)? getLong("createdAt", it).longValue(): exportedAt), new Pair("updatedAt", (getLong("updatedAt", it)  != null)? getLong("updatedAt", it).longValue(): exportedAt)}));
         if(entry != null) {
            goalTxMaps.add(entry);
         }
      }

      List merchantRules = (List)tables.get("merchant_rules");
      if(merchantRules == null) {
         merchantRules = EmptyCollections.LIST;
      }

      ArrayList merchantRuleMaps = new ArrayList();
      rowIterator = merchantRules.iterator();

      while(rowIterator.hasNext()) {
         Map it = (Map)rowIterator.next();
         String id = getNormalizedString("id", it);
         // Rule defaults: matchMode contains, caseSensitive false, normalizesWhitespace true and
         // priority 0.
         LinkedHashMap entry = id == null?null:MapFactory.linkedMapOf(new Pair[]{new Pair("id", id), new Pair("merchantPattern", (getString("merchantPattern", it)  != null)? getString("merchantPattern", it): ""), new Pair("matchMode", getEnumValue(it, "matchModeRawValue", matchModes, "contains")), new Pair("caseSensitive", (getBoolean("caseSensitive", it)  != null)? getBoolean("caseSensitive", it).booleanValue(): false), new Pair("normalizesWhitespace", (getBoolean("normalizesWhitespace", it)  != null)? getBoolean("normalizesWhitespace", it).booleanValue(): true), new Pair("priority", (getInteger("priority", it)  != null)? (long)getInteger("priority", it).intValue(): 0L), new Pair("createdAt", (getLong("createdAt", it)  != null)? getLong("createdAt", it).longValue(): exportedAt), new Pair("updatedAt", (getLong("updatedAt", it)  != null)? getLong("updatedAt", it).longValue(): exportedAt)});
         if(entry != null) {
            String assignedCategoryId = getNormalizedString("assignedCategoryId", it);
            if(assignedCategoryId != null) {
               entry.put("assignedCategoryID", assignedCategoryId);
            }
         }

         if(entry != null) {
            merchantRuleMaps.add(entry);
         }
      }

      // The archive holds settings and the eight converted tables in a fixed key order, with
      // schemaVersion 1 and writesCreditCardFields always true; people, ledger and tombstones sit
      // outside it, in the wrapper.
      LinkedHashMap backup = MapFactory.linkedMapOf(new Pair[]{new Pair("schemaVersion", Long.valueOf(1L)), new Pair("exportedAt", Long.valueOf(exportedAt)), new Pair("settings", settings), new Pair("categories", categoryMaps), new Pair("incomes", incomeMaps), new Pair("expenses", expenseMaps), new Pair("recurringExpenses", recurringMaps), new Pair("savingsGoals", savingsMaps), new Pair("debtGoals", debtMaps), new Pair("goalTransactions", goalTxMaps), new Pair("merchantRules", merchantRuleMaps), new Pair("writesCreditCardFields", Boolean.TRUE)});
      // Wrapper fields are filled by index as they are computed. The indices 0 to 7 set the output
      // key order, so all eight slots must be filled before linkedMapOf is called.
      Pair[] exportFields = new Pair[8];
      exportFields[0] = new Pair("version", Long.valueOf(1L));
      exportFields[1] = new Pair("deviceID", deviceID);
      // deviceName is a constant label and does not come from the input.
      exportFields[2] = new Pair("deviceName", "Legacy Android store");
      exportFields[3] = new Pair("writtenAt", Long.valueOf(exportedAt));
      exportFields[4] = new Pair("archive", backup);
      List tombstoneRows = (List)tables.get("tombstones");
      if(tombstoneRows == null) {
         tombstoneRows = EmptyCollections.LIST;
      }

      // Keeps only the latest deletion for each entity and record id.
      LinkedHashMap latestTombstones = new LinkedHashMap();
      rowIterator = tombstoneRows.iterator();

      while(rowIterator.hasNext()) {
         Map it = (Map)rowIterator.next();
         String recordId = getNormalizedString("recordId", it);
         if(recordId != null) {
            String entity = getString("entityRawValue", it);
            if(entity != null) {
               if(tombstoneEntities.contains(entity)) {
                  // Unlike the date fields, deletedAt is read with getLong and is not converted
                  // from days; a missing value uses exportedAt.
                  long deletedAt = getLong("deletedAt", it)  != null?getLong("deletedAt", it).longValue():exportedAt;
                  // Entity and record id are joined with | to form the key, so the same record id
                  // under two entities stays separate.
                  String key = entity + "|" + recordId;
                  Map existing = (Map)latestTombstones.get(key);
                  // Only a strictly newer deletedAt replaces the stored map, so on ties the first
                  // row wins; rows (expense,a,10), (expense,a,20), (expense,a,15) export one
                  // tombstone at 20. Replacing a key keeps its first position in the
                  // LinkedHashMap, so output order follows first appearance.
                  if(existing == null || ((Long)existing.get("deletedAt")).longValue() < deletedAt) {
                     latestTombstones.put(key, MapFactory.linkedMapOf(new Pair[]{new Pair("recordID", recordId), new Pair("entity", entity), new Pair("deletedAt", Long.valueOf(deletedAt))}));
                  }
               }
            }
         }
      }

      // Only the values are exported; the composite key stays internal.
      List tombstones = CollectionUtils.toList(latestTombstones.values());
      exportFields[5] = new Pair("tombstones", tombstones);
      List people = (List)tables.get("people");
      if(people == null) {
         people = EmptyCollections.LIST;
      }

      ArrayList peopleMaps = new ArrayList();
      rowIterator = people.iterator();

      while(rowIterator.hasNext()) {
         Map it = (Map)rowIterator.next();
         String id = getNormalizedString("id", it);
         // People defaults: empty name and note, and the base currency.
         LinkedHashMap entry = id == null?null:MapFactory.linkedMapOf(new Pair[]{new Pair("id", id), new Pair("name", (getString("name", it)  != null)? getString("name", it): ""), new Pair("note", (getString("note", it)  != null)? getString("note", it): ""), new Pair("currencyCode", (getString("currencyCode", it)  != null)? getString("currencyCode", it): baseCurrencyCode), new Pair("createdAt", (getLong("createdAt", it)  != null)? getLong("createdAt", it).longValue(): exportedAt), new Pair("updatedAt", (getLong("updatedAt", it)  != null)? getLong("updatedAt", it).longValue(): exportedAt)});
         if(entry != null) {
            peopleMaps.add(entry);
         }
      }

      List ledgerEntries = (List)tables.get("ledger_entries");
      if(ledgerEntries == null) {
         ledgerEntries = EmptyCollections.LIST;
      }

      ArrayList ledgerMaps = new ArrayList();
      rowIterator = ledgerEntries.iterator();

      while(rowIterator.hasNext()) {
         Map it = (Map)rowIterator.next();
         // Ledger rows are built with the resolved base currency, and rows lacking id or personId
         // come back null and are skipped.
         LinkedHashMap entry = buildLedgerEntry(it, baseCurrencyCode, exportedAt);
         if(entry != null) {
            ledgerMaps.add(entry);
         }
      }

      exportFields[6] = new Pair("people", peopleMaps);
      exportFields[7] = new Pair("ledger", ledgerMaps);
      // The resulting keys follow the array order: version, deviceID, deviceName, writtenAt,
      // archive, tombstones, people, ledger.
      LinkedHashMap export = MapFactory.linkedMapOf(exportFields);
      StringBuilder json = new StringBuilder();
      // writeJson appends to the builder, and the finished text is returned as one string.
      JsonKt.writeJson(export, json);
      return json.toString();
   }

   // Encodes the recurrence as a single-key map; custom day counts are clamped to 1..36600.
   public static LinkedHashMap buildRecurrenceRule(Map row) {
      LinkedHashMap rule;
      // An unknown or missing recurrenceKind becomes none, so the rule always has exactly one key.
      String kind = getEnumValue(row, "recurrenceKind", recurrenceKinds, "none");
      if(kind.equals("customDays")) {
         // A missing count defaults to 1 before clamping. A count of 0 becomes 1 and 50000 becomes
         // 36600, while 14 stays 14 and yields customDays mapped to a map holding _0 = 14.
         int days = NumberUtils.clamp(getInteger("recurrenceCustomDays", row)  == null?1:getInteger("recurrenceCustomDays", row).intValue(), 1, 36600);
         rule = MapFactory.linkedMapOf(new Pair[]{new Pair("customDays", MapFactory.linkedMapOf(new Pair[]{new Pair("_0", Long.valueOf((long)days))}))});
      } else {
         // Other kinds carry no parameters, so the value is an empty map; monthly, for example,
         // becomes monthly mapped to an empty map.
         rule = MapFactory.linkedMapOf(new Pair[]{new Pair(kind, new LinkedHashMap())});
      }

      return rule;
   }

   /**
    * Unlike getBase64, this returns strings as stored, empty ones included. Byte arrays are
    * decoded as UTF-8 text, and any other value goes through toString, so a stored number 42 reads
    * as "42". Callers decide whether an empty string counts as missing.
    */
   public static String getString(String key, Map row) {
      Object value = row.get(key);
      String result;
      if(value == null) {
         result = null;
      } else if(value instanceof String) {
         result = (String)value;
      } else if(value instanceof byte[]) {
         result = new String((byte[])value, CharsetConstants.UTF_8);
      } else {
         result = value.toString();
      }

      return result;
   }
}
