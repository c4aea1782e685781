package app.database;

/**
 * Mirrors one HISTORY row; entryId and time are 0 unless loaded from the table (addHistory also
 * sets the entryId of a row it inserts).
 */
public class HistoryEntry
{
    public long entryId;
    public String data;
    public long time;

    @Override
    public String toString()
    {
        return "ID=" + entryId + ",DATA=" + data + ",TIME=" + time;
    }
}
