/*
 * Common Serializable base type of the database beans, with no members.
 */
package hu.jalmetra.EContentViewer.db.Bean;

import java.io.Serializable;

public abstract class BeanBase implements Serializable {
}
