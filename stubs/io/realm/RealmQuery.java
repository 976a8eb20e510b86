// Stand-in for Realm Java (io.realm.RealmQuery): conditions on the stored objects of one class,
// compared by field name (the model's declared field), all of which must hold; distinct and sort
// apply in the order they were added.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

public class RealmQuery<E> {
    private final RealmStore store;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private final List<UnaryOperator<List<E>>> modifiers = new ArrayList<>();

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return where(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return where(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return where(fieldName, v -> !same(v, value));
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return where(fieldName, v -> {
            for (Integer value : values) {
                if (same(v, value)) {
                    return true;
                }
            }
            return false;
        });
    }

    // Both ends included.
    public RealmQuery<E> between(String fieldName, Date from, Date to) {
        return where(fieldName, v -> v != null && !((Date) v).before(from) && !((Date) v).after(to));
    }

    public RealmQuery<E> and() {
        return this;
    }

    // Keeps the first object of each value of the field.
    public RealmQuery<E> distinct(String fieldName) {
        RealmStore.field(clazz, fieldName);
        modifiers.add(rows -> {
            Set<Object> seen = new HashSet<>();
            List<E> kept = new ArrayList<>();
            for (E row : rows) {
                if (seen.add(RealmStore.value(row, fieldName))) {
                    kept.add(row);
                }
            }
            return kept;
        });
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        RealmStore.field(clazz, fieldName);
        modifiers.add(rows -> sorted(rows, fieldName, sortOrder));
        return this;
    }

    public RealmResults<E> findAll() {
        List<Predicate<Object>> conditions = new ArrayList<>(this.conditions);
        List<UnaryOperator<List<E>>> modifiers = new ArrayList<>(this.modifiers);
        return new RealmResults<>(store, () -> run(conditions, modifiers));
    }

    public E findFirst() {
        List<E> rows = run(conditions, modifiers);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return run(conditions, modifiers).size();
    }

    // The greatest value of a numeric field, or null when no object matches.
    public Number max(String fieldName) {
        RealmStore.field(clazz, fieldName);
        // The result keeps the field's own type, such as Integer, whereas Realm gives a Long for
        // an integer field.
        Object max = null;
        for (E row : run(conditions, modifiers)) {
            Object value = RealmStore.value(row, fieldName);
            if (value != null && (max == null || compare(value, max) > 0)) {
                max = value;
            }
        }
        return (Number) max;
    }

    // The sum of a numeric field as a Double (0 when no object matches).
    public Number sum(String fieldName) {
        RealmStore.field(clazz, fieldName);
        // The result is always a Double, whereas Realm gives a Long for an integer field.
        double sum = 0;
        for (E row : run(conditions, modifiers)) {
            Object value = RealmStore.value(row, fieldName);
            if (value != null) {
                sum += ((Number) value).doubleValue();
            }
        }
        return sum;
    }

    private RealmQuery<E> where(String fieldName, Predicate<Object> test) {
        Field field = RealmStore.field(clazz, fieldName);
        conditions.add(row -> {
            try {
                return test.test(field.get(row));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        return this;
    }

    private List<E> run(List<Predicate<Object>> conditions, List<UnaryOperator<List<E>>> modifiers) {
        List<E> rows = new ArrayList<>();
        next:
        for (E row : store.table(clazz)) {
            for (Predicate<Object> condition : conditions) {
                if (!condition.test(row)) {
                    continue next;
                }
            }
            rows.add(row);
        }
        for (UnaryOperator<List<E>> modifier : modifiers) {
            rows = modifier.apply(rows);
        }
        return rows;
    }

    private static boolean same(Object stored, Integer value) {
        return stored instanceof Number && value != null
                ? ((Number) stored).longValue() == value.longValue() : Objects.equals(stored, value);
    }

    // A stable sort, nulls first when ascending.
    static <T> List<T> sorted(List<T> rows, String fieldName, Sort sortOrder) {
        List<T> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> {
            int order = compare(RealmStore.value(a, fieldName), RealmStore.value(b, fieldName));
            return sortOrder == Sort.DESCENDING ? -order : order;
        });
        return sorted;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable) a).compareTo(b);
    }
}
