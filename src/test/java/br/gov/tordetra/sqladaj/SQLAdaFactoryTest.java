/*
 * Tests of SQLAdaFactory: the default implementation, the one named by the system property, and
 * the names it refuses.
 */
package br.gov.tordetra.sqladaj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.After;
import org.junit.Test;

public class SQLAdaFactoryTest
{
    /**
     * Property read by getInstance() to pick the implementation class by its name.
     */
    private static final String PROPRIEDADE = "br.gov.tordetra.sqladaj.className";

    @After
    public void limpar()
    {
        // Cleared after each test so the class chosen here doesn't leak into later tests in the
        // same JVM.
        System.clearProperty( PROPRIEDADE );
    }

    @Test
    public void implementacaoPadraoOuDaPropriedade() throws SQLAdaException
    {
        // With the property unset the default is SQLAdaSocketImpl; once set, the named class is
        // the one instantiated.
        assertEquals( SQLAdaSocketImpl.class, SQLAdaFactory.getInstance().getClass() );
        System.setProperty( PROPRIEDADE, SQLAdaMetricSocketImpl.class.getName() );
        assertEquals( SQLAdaMetricSocketImpl.class, SQLAdaFactory.getInstance().getClass() );
    }

    @Test
    public void classeInexistenteOuQueNaoImplementaSQLAda()
    {
        // Neither a class that doesn't exist nor one that isn't a SQLAda is accepted; both give
        // SSA616.
        for ( String nome : new String[] { "br.gov.tordetra.sqladaj.NaoExiste", String.class.getName() } )
        {
            assertEquals( SQLAdaErrorEnum.SSA616, assertThrows( SQLAdaException.class, () -> SQLAdaFactory.getInstance( nome ) ).getErrorEnum() );
        }
    }
}
