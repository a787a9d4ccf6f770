/*
 * Passes a DataHolder and row index to DataHolderEntry, adding only the DataRow type.
 */
package alnolia;

import com.google.android.gms.common.data.DataHolder;

public final class DataHolderRow extends DataHolderEntry implements DataRow {

    public DataHolderRow(DataHolder dataHolder, int rowIndex) {
        super(dataHolder, rowIndex);
    }

}
