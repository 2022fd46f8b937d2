package org.lorralio.html_to_pdf
