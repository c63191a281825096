/*
 * Holds a protocol-buffer-lite message with a list of items, a list of entries, a version guarded
 * by bit 0 of a bit field, and two flags. One default instance is built in the static block and
 * registered, and the Builder starts from it. The parser is created lazily on first request.
 * Readers hand back the lists as stored. The static setters swap an unmodifiable list for a
 * mutable copy before replacing one element.
 */
package app.index;

import java.util.List;

public final class IndexTable extends GeneratedMessageLite<IndexTable, IndexTable.Builder> implements MessageLiteOrBuilder {
    private static final IndexTable defaultInstance;
    private static volatile Parser<IndexTable> PARSER;
    private int bitField0_;
    private ProtobufList<IndexEntry> entries_;
    private boolean indexEnabled_;
    private boolean singletonIndex_;

    private int version_;

    public IndexTable() {
        // Both lists start as the shared empty list, so a fresh table reports zero items and zero
        // entries without allocating.
        ProtobufList emptyList = (ProtobufList) ProtobufArrayList.EMPTY_LIST;
        this.items_ = emptyList;
        this.entries_ = emptyList;
    }

    private ProtobufList<IndexItem> items_;

    static {
        // Registration follows construction so the default can be looked up by class; Builder and
        // case 4 both depend on defaultInstance being assigned here.
        IndexTable orImmutableInstance = new IndexTable();
        defaultInstance = orImmutableInstance;
        GeneratedMessageLite.registerDefaultInstance(IndexTable.class, orImmutableInstance);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<IndexTable, IndexTable.Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(IndexTable.getDefaultInstance());
        }
    }

    @Override
    public final Object m(int method) {
        // The requested operation is mapped to a case number through a lookup table; anything
        // outside cases 1 to 7 reaches the exception below.
        switch (MethodSwitchMap.cases[method - 1]) {
            case 1: {
                return new IndexTable();
            }
            case 2: {
                return new Builder();
            }
            case 3: {
                // The two class objects give the element types of the two repeated fields
                // described to RawMessageInfo.
                Object[] objects = {
                        "",
                        "",
                        "",
                        IndexItem.class,
                        "",
                        IndexEntry.class,
                        "",
                        ""};
                IndexTable _retValue =
                        defaultInstance;
                return new RawMessageInfo(_retValue, "", objects);
            }
            case 4: {
                return defaultInstance;
            }
            case 5: {
                // PARSER is volatile and read again inside the lock, so racing threads end up
                // sharing one parser instance.
                Parser<IndexTable> parser = PARSER;
                if (parser == null) {
                    synchronized (IndexTable.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>();
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case 6: {
                return Byte.valueOf((byte) 1);
            }
            case 7: {
                return null;
            }
            default:
        }
        throw new UnsupportedOperationException();
    }

    public static IndexTable getDefaultInstance() {
        return defaultInstance;
    }

    public List<IndexItem> getItemsList() {
        return items_;

    }

    public int getItemsCount() {
        return items_.size();

    }

    public IndexItem getItem(int index) {
        return items_.get(index);

    }

    public ProtobufList<IndexEntry> getEntriesList() {
        return entries_;

    }

    public int getEntriesCount() {
        return entries_.size();

    }

    public boolean hasVersion() {
        // version_ stays 0 until set, so callers check this bit to tell an unset version from a
        // stored 0.
        return (this.bitField0_ & 1) != 0;
    }

    public int getVersion() {
        return this.version_;

    }

    public IndexEntry getEntry(int index) {
        return entries_.get(index);

    }

    public static void setEntry(IndexTable index, int i, IndexEntry.Builder builder) {
        // Copying an unmodifiable list before writing keeps the shared empty list untouched; the
        // index i must still be below the current size.
        if (!index.entries_.isModifiable()) {
            index.entries_ = GeneratedMessageLite.mutableCopy(index.entries_);
        }
        index.entries_.set(i, builder.n());
    }

    public static void setItem(IndexTable indexTable, int i, IndexItem.Builder builder) {
        // The same copy-before-write rule applies to items, so other tables sharing the old list
        // keep their contents.
        if (!indexTable.items_.isModifiable()) {
            indexTable.items_ = GeneratedMessageLite.mutableCopy(indexTable.items_);
        }
        indexTable.items_.set(i, builder.n());
    }
}
