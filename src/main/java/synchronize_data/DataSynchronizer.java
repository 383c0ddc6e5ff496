/*
 * Contract for an importer that loads data into a given DataAdapter.
 */
package synchronize_data;

public interface DataSynchronizer {
	public void importData(DataAdapter adapterDataUpdater);

}
