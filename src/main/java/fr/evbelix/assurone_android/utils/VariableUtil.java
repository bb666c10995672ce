/*
 * Keeps two flags, for changed vehicle and paper pieces, in one lazily created, process-wide
 * instance. They live only in memory, start false, and are not persisted, so a process restart
 * resets them.
 */
package fr.evbelix.assurone_android.utils;

public class VariableUtil {

	private static VariableUtil instance;
    private boolean pieceVehiculeChanged;
    private boolean piecePapierChanged;

	private VariableUtil() {
	}

	public static VariableUtil getInstance() {
		if(instance == null) {
			instance = new VariableUtil();
		}
		return instance;
	}

	public boolean isPieceVehiculeChanged() {
		return pieceVehiculeChanged;
	}

	public void setPieceVehiculeChanged(boolean pieceVehiculeChanged) {
		this.pieceVehiculeChanged = pieceVehiculeChanged;
	}

	public boolean isPiecePapierChanged() {
		return piecePapierChanged;
	}

	public void setPiecePapierChanged(boolean piecePapierChanged) {
		this.piecePapierChanged = piecePapierChanged;
	}
}
