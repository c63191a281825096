/*
 * Collects per-index filter results for one app and turns them into a ResultBatch message. add
 * records each result into two bit sets, a map of latest timestamps and per-index lists of
 * sequence values, storing times as whole seconds. build copies the template, sets the id and
 * packs all of that into a ResultSet. When the template already carries results and merging
 * applies, build carries the last value of each earlier sequence into the new sequences.
 */
package app.measurement;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import index.BatchFlagValues;
import index.BatchFlags;
import index.ProtoMessage;
import index.ResultBatch;
import index.ResultSet;
import index.SequenceEntry;
import index.TimestampEntry;
import maps.CompactMap;

public final class BatchBuilder {
    public String appId;
    public ResultBatch batchTemplate;
    public CompactMap<Integer, List<Long>> sequences;
    public BitSet secondaryBits;
    public BitSet primaryBits;
    public Map<Integer, Long> timestamps;
    public final BundleProcessor processor;

    /**
     * The template starts as an empty batch with its flag set to true, and build copies it, so
     * every built batch starts from that flag.
     */
    public BatchBuilder(BundleProcessor processor, String appId) {
        this.processor = processor;
        this.appId = appId;
        ProtoMessage.Builder builder = ResultBatch.newBuilder();
        builder.copyOnWrite();
        ResultBatch.setFlag((ResultBatch)builder.instance, true);
        this.batchTemplate = (ResultBatch)builder.build();
        this.primaryBits = new BitSet();
        this.secondaryBits = new BitSet();
        this.timestamps = new CompactMap<>();
        this.sequences = new CompactMap<>();
    }

    /**
     * Makes one TimestampEntry per index in the map's key order; it returns null only when the
     * timestamps field has been set to null.
     */
    public final ArrayList buildTimestamps() {
        if (this.timestamps == null) {
            return null;
        } else {
            ArrayList entries = new ArrayList(this.timestamps.size());
            Iterator keys = this.timestamps.keySet().iterator();

            while(keys.hasNext()) {
                int index = (Integer)keys.next();
                ProtoMessage.Builder builder = TimestampEntry.newBuilder();
                builder.copyOnWrite();
                TimestampEntry.setIndex((TimestampEntry)builder.instance, index);
                long timestamp = (Long)this.timestamps.get(index);
                builder.copyOnWrite();
                TimestampEntry.setTimestamp((TimestampEntry)builder.instance, timestamp);
                entries.add((TimestampEntry)builder.build());
            }

            return entries;
        }
    }

    /**
     * skipIndexes names sequence indexes that must not get an earlier value prepended;
     * keepSeparate only matters when the merge flag is enabled for this app, since merging is
     * skipped only when that flag is on and keepSeparate is true.
     */
    public final ResultBatch build(int id, List skipIndexes, boolean keepSeparate) {
        ProtoMessage.Builder batch;
        if (this.batchTemplate == null) {
            batch = ResultBatch.newBuilder();
        } else {
            batch = (ProtoMessage.Builder)this.batchTemplate.toBuilder();
        }

        batch.copyOnWrite();
        ResultBatch.setId((ResultBatch)batch.instance, id);
        ResultSet.Builder results = ResultSet.newBuilder();
        ArrayList primary = ProtoUtils.toLongList(this.primaryBits);
        results.copyOnWrite();
        ResultSet.setPrimaryBits(results.instance, primary);
        ArrayList secondary = ProtoUtils.toLongList(this.secondaryBits);
        results.copyOnWrite();
        ResultSet.setSecondaryBits(results.instance, secondary);
        ArrayList timestampEntries = this.buildTimestamps();
        results.copyOnWrite();
        ResultSet.setTimestamps(results.instance, timestampEntries);
        List sequenceEntries;
        if (this.sequences == null) {
            sequenceEntries = Collections.emptyList();
        } else {
            ArrayList built = new ArrayList(this.sequences.count);
            sequenceEntries = built;
            Iterator keys = this.sequences.keySet().iterator();

            while(keys.hasNext()) {
                Integer key = (Integer)keys.next();
                ProtoMessage.Builder entry = SequenceEntry.newBuilder();
                int index = key;
                entry.copyOnWrite();
                SequenceEntry.setIndex((SequenceEntry)entry.instance, index);
                List values = (List)this.sequences.getOrDefault(key, null);
                if (values != null) {
                    // The stored lists are sorted in place, so each entry lists its values in
                    // ascending order and the lists stay sorted after build.
                    Collections.sort(values);
                    Iterator valueIterator = values.iterator();

                    while(valueIterator.hasNext()) {
                        long value = (Long)valueIterator.next();
                        entry.copyOnWrite();
                        SequenceEntry.addValue((SequenceEntry)entry.instance, value);
                    }
                }

                built.add((SequenceEntry)entry.build());
            }
        }

        // Merging only applies when the template already has results, because the earlier
        // sequences come from the template.
        if (((ResultBatch)batch.instance).hasResults()) {
            // The flag value is read here but not used.
            ((BatchFlagValues)BatchFlags.provider.get()).value();
            if (!this.processor.config().isEnabled(this.appId, Flags.batchMergeFlag) || !keepSeparate) {
                List previous = ((ResultBatch)batch.instance).getResults().getSequencesList();
                if (!previous.isEmpty()) {
                    ArrayList merged = new ArrayList(sequenceEntries);
                    CompactMap lastValues = new CompactMap();
                    Iterator previousIterator = previous.iterator();

                    // Last value of each earlier sequence, keyed by its index.
                    while(previousIterator.hasNext()) {
                        SequenceEntry entry = (SequenceEntry)previousIterator.next();
                        if (entry.hasIndex() && entry.getValueCount() > 0) {
                            lastValues.put(entry.getIndex(), entry.getValue(entry.getValueCount() - 1));
                        }
                    }

                    // Each new entry whose index appeared earlier gets that earlier last value at
                    // its front, but only when it is smaller than the entry's first value.
                    // Example: earlier [3, 7] with new [9, 12] gives [7, 9, 12]; new [5, 12] stays
                    // [5, 12].
                    for(int position = 0; position < merged.size(); ++position) {
                        SequenceEntry entry = (SequenceEntry)merged.get(position);
                        // remove takes each earlier value out of the map, so it is used at most
                        // once; an index in skipIndexes still loses its earlier value here, so
                        // that value is neither prepended nor added again below.
                        Long last = (Long)lastValues.remove(entry.hasIndex() ? Integer.valueOf(entry.getIndex()) : null);
                        if (last != null && (skipIndexes == null || !skipIndexes.contains(entry.getIndex()))) {
                            ArrayList values = new ArrayList();
                            if (last < entry.getValue(0)) {
                                values.add(last);
                            }

                            values.addAll(entry.getValuesList());
                            ProtoMessage.Builder updated = (ProtoMessage.Builder)entry.toBuilder();
                            updated.copyOnWrite();
                            SequenceEntry.clearValues((SequenceEntry)updated.instance);
                            updated.copyOnWrite();
                            SequenceEntry.addAllValues((SequenceEntry)updated.instance, values);
                            merged.set(position, (SequenceEntry)updated.build());
                        }
                    }

                    // Earlier indexes that have no new entry are appended as single-value entries
                    // holding their last value, so they stay in the batch.
                    Iterator remaining = lastValues.keySet().iterator();

                    while(remaining.hasNext()) {
                        Integer key = (Integer)remaining.next();
                        ProtoMessage.Builder added = SequenceEntry.newBuilder();
                        int index = key;
                        added.copyOnWrite();
                        SequenceEntry.setIndex((SequenceEntry)added.instance, index);
                        long value = (Long)lastValues.getOrDefault(key, null);
                        added.copyOnWrite();
                        SequenceEntry.addValue((SequenceEntry)added.instance, value);
                        merged.add((SequenceEntry)added.build());
                    }

                    sequenceEntries = merged;
                }
            }
        }

        results.copyOnWrite();
        ResultSet.setSequences(results.instance, sequenceEntries);
        batch.copyOnWrite();
        ResultBatch.setResults((ResultBatch)batch.instance, results);
        return (ResultBatch)batch.build();
    }

    /**
     * Each bit is written only when the result carries that value, and it is set to true or false
     * as given.
     */
    public final void add(FilterResult result) {
        int index = result.index();
        if (result.secondaryValue != null) {
            this.secondaryBits.set(index, result.secondaryValue);
        }

        if (result.primaryValue != null) {
            this.primaryBits.set(index, result.primaryValue);
        }

        long seconds;
        Long previous;
        if (result.timestampMillis != null) {
            previous = (Long)this.timestamps.get(index);
            // Milliseconds become whole seconds by truncation, and only a later second replaces
            // the stored one: 5999 ms gives 5, which replaces 4 but not 5.
            seconds = result.timestampMillis / 1000L;
            if (previous == null || seconds > previous) {
                this.timestamps.put(index, seconds);
            }
        }

        if (result.sequenceMillis != null) {
            List values = (List)this.sequences.getOrDefault(index, null);
            if (values == null) {
                values = new ArrayList();
                this.sequences.put(index, values);
            }

            long millis = result.sequenceMillis;
            // Every sequence value is appended, duplicates included, as truncated seconds; sorting
            // is left to build.
            values.add(Long.valueOf(millis / 1000L));
        }

    }
}
