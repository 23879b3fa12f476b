/*
 * Replaces the stored operator tree with a newly supplied list on a background thread.
 * replaceOperators first clears the operator, category and charge package tables. It then writes
 * each operator with its categories, any subcategories and their charge packages, filling in the
 * parent ids, and removes shortcuts that no longer resolve to a package. Finally it calls the
 * listener. A single instance is kept in a static field, together with the session it was first
 * given.
 */
package com.tallenex.topup.model;

import android.os.AsyncTask;

import com.tallenex.topup.callbacks.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

public class OperatorRepository {

    private static OperatorRepository instance;
    DaoSession session;

    private OperatorRepository(DaoSession session) {
        this.session = session;
    }

    /**
     * Only the first call's session is stored. Later calls return the same instance and ignore
     * their argument.
     */
    public static OperatorRepository getInstance(DaoSession session) {
        if (instance == null) {
            instance = new OperatorRepository(session);
        }
        return instance;
    }

    public void replaceOperators(List<Operator> operators, final SimpleCallback.ActionListener listener) {

        // AsyncTask runs doInBackground off the main thread and onPostExecute back on it, so the
        // listener fires on the main thread after every write is done.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                // The copy is taken when the task runs, not when replaceOperators is called, so
                // changes made to operators in between are included.
                List<Operator> operatorsCopy = new ArrayList<>();
                operatorsCopy.addAll(operators);

                OperatorDao operatorDao = session.getOperatorDao();
                CategoryDao categoryDao = session.getCategoryDao();
                ChargePackageDao chargePackageDao = session.getChargePackageDao();

                // Clearing all three tables first means any row missing from the new list does not
                // survive the replace.
                operatorDao.deleteAll();
                categoryDao.deleteAll();
                chargePackageDao.deleteAll();

                for (Operator operator : operatorsCopy) {
                    operatorDao.insertOrReplace(operator);
                    for (Category category : operator.getCategories()) {
                        category.setOperatorId(operator.getId());
                        categoryDao.insertOrReplace(category);
                        // When a category has subcategories, packages are stored only from those
                        // subcategories, and the category's own package list is not written. For
                        // example, category A with subcategory B (2 packages) and subcategory C (3
                        // packages) stores A, B and C, with B and C pointing at A, plus 5
                        // packages: 2 linked to B and 3 to C.
                        if (category.getSubCategories() != null && category.getSubCategories().size() != 0) {
                            for (Category subCategory : category.getSubCategories()) {
                                subCategory.setParentId(category.getId());
                                categoryDao.insertOrReplace(subCategory);
                                for (ChargePackage cp : subCategory.getChargePackages()) {
                                    cp.setCategoryId(subCategory.getId());
                                    chargePackageDao.insertOrReplace(cp);
                                }
                            }
                        } else {
                            for (ChargePackage cp : category.getChargePackages()) {
                                cp.setCategoryId(category.getId());
                                chargePackageDao.insertOrReplace(cp);
                            }
                        }
                    }
                }
                // After the import, this writes a charge package with id 1 and no other fields
                // set. It replaces any imported package that had that id.
                ChargePackage cp = new ChargePackage();
                cp.setId(1L);
                chargePackageDao.insertOrReplace(cp);
                ShortcutDao shortcutDao = session.getShortcutDao();
                List<Shortcut> curShortcuts = shortcutDao.loadAll();
                // drop shortcuts whose charge package no longer exists
                for (Shortcut shortcut : curShortcuts) {
                    if (shortcut.getChargePackage() == null) {
                        shortcutDao.delete(shortcut);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                listener.onAction();
            }
        }.execute();

    }

}
