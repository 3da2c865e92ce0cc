package poidata;

import com.badlogic.gdx.math.Quaternion;

import vecmath.Vector32;

/** The description of an information point of a model: its id and its place on the model. */
public class InfoPointData {

    public final String id;
    public final Quaternion rotation = new Quaternion();
    public final Vector32 position = new Vector32(0f);

    public InfoPointData(String id) {
        this.id = id;
    }
}
