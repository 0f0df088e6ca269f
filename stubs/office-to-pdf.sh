#!/bin/sh
# Stands in for the Office-to-PDF converter program that the Office codec's WordPdfConverter and
# ExcelPdfConverter launch as {program, switch, input, output} (its path is the decoders' licenseKey):
# converts the input with LibreOffice headless (Debian libreoffice-writer-nogui, libreoffice-calc-nogui)
# and writes the PDF to output.
# usage: office-to-pdf.sh -word|-excel INPUT OUTPUT
case "$1" in -word|-excel) ;; *) echo "usage: $0 -word|-excel INPUT OUTPUT" >&2; exit 2 ;; esac
dir=$(mktemp -d) || exit 1
trap 'rm -rf "$dir"' EXIT
soffice "-env:UserInstallation=file://$dir/profile" --headless --convert-to pdf --outdir "$dir" "$2" >/dev/null 2>&1
name=$(basename "$2")
mv "$dir/${name%.*}.pdf" "$3"
